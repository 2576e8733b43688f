/*
 * Mutable holder for one product line, with text fields as Strings and quantity and amount as
 * boxed Longs, all behind plain getters and setters.
 */
package com.galriria.sdk.entity;

/**
 * 商品信息
 */
public class ProductDetail {
    //商品名称
    private String name;
    //商品数量
    private Long quantity;
    //商品金额（分）
    private Long amount;
    //收货人
    private String receiver;
    //商品描述
    private String description;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getQuantity() {
        return quantity;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public Long getAmount() {
        return amount;
    }

    /**
     * amount is in fen, e.g. 9.90 yuan is 990L, and nothing here multiplies it by quantity or
     * checks the two against each other.
     */
    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
