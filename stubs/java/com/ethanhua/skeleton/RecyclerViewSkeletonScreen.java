// Stand-in for com.ethanhua:skeleton's RecyclerViewSkeletonScreen (the library is not served).
// show() puts `count` rows of the `load` layout in the list in place of its adapter; hide() puts the
// `adapter` back, and the list's own setAdapter replaces the rows too. With shimmer on, each row
// is swept by a light band tilted by `angle` degrees once every `duration` ms (still when frozen).
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewSkeletonScreen implements SkeletonScreen {
    private final Builder builder;

    private RecyclerViewSkeletonScreen(Builder builder) {
        this.builder = builder;
    }

    /**
     * The library's show also freezes the list's layout when frozen is set; this stub only swaps
     * the adapter and uses frozen just to keep the shimmer band still.
     */
    @Override
    public void show() {
        builder.recyclerView.setAdapter(new SkeletonAdapter(builder));
    }

    @Override
    public void hide() {
        builder.recyclerView.setAdapter(builder.adapter);
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter adapter;
        private boolean shimmer = true, frozen = true;
        private int angle = 20, duration = 1000, count = 10, layout;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder angle(int angle) {
            this.angle = angle;
            return this;
        }

        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder load(int layout) {
            this.layout = layout;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    private static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Builder builder;

        SkeletonAdapter(Builder builder) {
            this.builder = builder;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ShimmerRow row = new ShimmerRow(parent.getContext(), builder);
            LayoutInflater.from(parent.getContext()).inflate(builder.layout, row, true);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return builder.count;
        }
    }

    /** One placeholder row; draws the moving band over its content. */
    private static class ShimmerRow extends FrameLayout {
        private final Builder builder;
        private final Paint paint = new Paint();
        private ValueAnimator animator;
        private float progress = 0.5f;

        ShimmerRow(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            setWillNotDraw(false);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (builder.shimmer && !builder.frozen) {
                animator = ValueAnimator.ofFloat(0f, 1f);
                animator.setDuration(builder.duration);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progress = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            super.onDetachedFromWindow();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (!builder.shimmer || getWidth() == 0) {
                return;
            }
            float band = getWidth() / 3f;
            float x = -band + progress * (getWidth() + 2 * band);
            paint.setShader(new LinearGradient(x - band / 2, 0, x + band / 2, 0,
                    new int[]{0x00FFFFFF, 0x88FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.rotate(builder.angle, getWidth() / 2f, getHeight() / 2f);
            canvas.drawRect(-getWidth(), -getHeight(), 2 * getWidth(), 2 * getHeight(), paint);
            canvas.restore();
        }
    }
}
