/*
 * Plain data holder for one purchase request: the host fills it through setters and SDK code reads
 * it back, with no validation or defaults beyond Java's null and 0.
 */
package com.melredor.sdk;

/**
 * A pay request from the host. The extension is JSON holding the productId, e.g.
 * {"productId":"gem_60"}; the price is in minor units (600 = 6.00).
 */
public class MLPayParams {
    private String orderID;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    /**
     * Because this is an int, an unset price reads as 0 rather than null, so a missing price
     * cannot be told apart from a zero one.
     */
    private int price;
    private int payType;
    /**
     * The currency is not checked against the price, so the two must be set together.
     */
    private String currency;
    /**
     * Stored as raw JSON text; setExtension accepts any string, so malformed JSON or a missing
     * productId only shows up where the extension is parsed.
     */
    private String extension;

    public String getOrderID() {
        return this.orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getServerId() {
        return this.serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return this.serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return this.roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return this.roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public int getPrice() {
        return this.price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPayType() {
        return this.payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getCurrency() {
        return this.currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
