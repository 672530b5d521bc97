/*
 * Holds six text fields describing a sub-category: name, image, products, contact, address and
 * url. Each has a getter and setter that store and return the value unchanged. The class declares
 * no constructor, so it has the implicit public no-argument one, and a bean-style mapper can
 * create it and fill it through the setters.
 */
package in.quasatix.offersoffer.model;

public class SubCategoriesModel {
    /**
     * Every field stays null until its setter is called, and nothing checks or trims the values.
     */
    private String sub_category_name,sub_category_image,sub_category_products,sub_category_contact;
    private String sub_category_address,sub_category_url;



    public String getSub_category_name() {
        return sub_category_name;
    }

    public void setSub_category_name(String sub_category_name) {
        this.sub_category_name = sub_category_name;
    }

    public String getSub_category_image() {
        return sub_category_image;
    }

    public void setSub_category_image(String sub_category_image) {
        this.sub_category_image = sub_category_image;
    }

    public String getSub_category_products() {
        return sub_category_products;
    }

    public void setSub_category_products(String sub_category_products) {
        this.sub_category_products = sub_category_products;
    }

    public String getSub_category_contact() {
        return sub_category_contact;
    }

    public void setSub_category_contact(String sub_category_contact) {
        this.sub_category_contact = sub_category_contact;
    }

    public String getSub_category_address() {
        return sub_category_address;
    }

    public void setSub_category_address(String sub_category_address) {
        this.sub_category_address = sub_category_address;
    }

    public String getSub_category_url() {
        return sub_category_url;
    }

    public void setSub_category_url(String sub_category_url) {
        this.sub_category_url = sub_category_url;
    }
}
