/*
 * Describes one purchasable item: an id, an int amount, a price held as text, an int
 * give_diamond_amount, a tag label and a selection flag.
 */
package com.app.model.protocol.bean;

public class Product {

    private String id;
    private int amount;
    /**
     * price is a String, so this class passes it through as given and does no arithmetic with it.
     */
    private String price;
    private int give_diamond_amount;
    private String tag_text;
    private boolean is_selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getGive_diamond_amount() {
        return give_diamond_amount;
    }

    public void setGive_diamond_amount(int give_diamond_amount) {
        this.give_diamond_amount = give_diamond_amount;
    }

    public String getTag_text() {
        return tag_text;
    }

    public void setTag_text(String tag_text) {
        this.tag_text = tag_text;
    }

    /**
     * Bean naming strips the is prefix, so the property name stays is_selected. The flag defaults
     * to false when unset.
     */
    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
