/*
 * One purchasable product, filled by Gson from the backend's JSON and read-only afterwards.
 */
package core.app.lib.model;

public class Product {
    private String productId;
    private String name;
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
