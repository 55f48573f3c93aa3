/*
 * Plain mutable record for one freight listing, with a getter and a setter for each field and no
 * validation. For each list entry, PublishListApi sets the id plus four text fields; for a detail
 * it sets ten text fields. PublishApi sends the same names as separate arguments rather than
 * through this class. None of these sets status, type, createTime or updateTime.
 */
package com.galtenix.publish;

public class PublishInfo {

    /**
     * Defaults to 0. Only list parsing sets it, so an object built by fetchDetail keeps 0.
     */
    private int id;
    private String ticketNum; //票据号
    private String sendTime; //发车时间
    private String fromPlace; //起运地点
    private String toPlace; //到达地点
    /**
     * Kept as text, like volume and weight; values pass through exactly as the server sent them.
     */
    private String carLong; //车长
    private String carType; //车型
    private String goodsType; //货物类型
    private String goodsVolume; //货物体积
    private String goodsWeight; //货物重量
    private String memo; //备注

    /**
     * No shown parser fills these two fields; PublishApi takes the same values as plain arguments.
     */
    private String publisherName; //委托人
    private String publisherPhone; //联系电话

    private String status; //状态
    /**
     * An int that defaults to 0 when never set, unlike the text fields, which default to null.
     */
    private int type; //类型
    /**
     * Both timestamps are kept as text; nothing here parses or formats them.
     */
    private String createTime;
    private String updateTime;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public String getToPlace() {
        return toPlace;
    }

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public String getCarLong() {
        return carLong;
    }

    public void setCarLong(String carLong) {
        this.carLong = carLong;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsVolume() {
        return goodsVolume;
    }

    public void setGoodsVolume(String goodsVolume) {
        this.goodsVolume = goodsVolume;
    }

    public String getGoodsWeight() {
        return goodsWeight;
    }

    public void setGoodsWeight(String goodsWeight) {
        this.goodsWeight = goodsWeight;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherPhone() {
        return publisherPhone;
    }

    public void setPublisherPhone(String publisherPhone) {
        this.publisherPhone = publisherPhone;
    }
}
