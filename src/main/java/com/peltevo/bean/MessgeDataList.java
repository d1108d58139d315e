/*
 * Holds one list entry as twenty-seven String fields: ids for the entry, product, order, author
 * and recipient, two read-status values, times, a title and body text. It implements Serializable
 * with no declared serialVersionUID, so the runtime computes one from the class structure and any
 * change to its members alters it. An instance is made either empty and filled by setters, or all
 * at once by the twenty-seven-argument constructor, and toString prints every field.
 */
package com.peltevo.bean;

import java.io.Serializable;

public class MessgeDataList implements Serializable {
    /**
     * Every field, including ids, read-status values and time, is kept as a String exactly as set;
     * nothing here parses a number, time or flag, so numeric or time comparisons must be done by
     * the caller after conversion.
     */
    private String comment_id;
    private String for_comment_id;
    private String type_id;
    private String product_id;
    private String order_id;
    private String object_type;
    /**
     * author_id and author are independent fields; setting one never updates the other.
     */
    private String author_id;
    private String author;
    private String contact;
    /**
     * mem_read_status and adm_read_status are separate fields set independently, so updating one
     * never changes the other.
     */
    private String mem_read_status;
    private String adm_read_status;
    private String time;
    private String lastreply;
    private String reply_name;
    private String inbox;
    private String track;
    private String has_sent;
    /**
     * to_id and to_uname are independent fields, so the caller must set both to keep them
     * consistent.
     */
    private String to_id;
    private String to_uname;
    private String title;
    private String comment;
    private String ip;
    private String display;
    private String gask_type;
    private String addon;
    private String p_index;
    /**
     * Held as a String rather than a boolean, so whatever text is set comes back unchanged;
     * nothing here interprets it.
     */
    private String disabled;

    /**
     * All twenty-seven parameters are Strings, so the compiler cannot catch swapped arguments; the
     * order is exactly the field declaration order, from comment_id through disabled. For example,
     * a call whose fourth and fifth arguments are an order id and then a product id stores the
     * order id in product_id without any error.
     */
    public MessgeDataList(String comment_id, String for_comment_id, String type_id, String product_id, String order_id, String object_type, String author_id, String author, String contact, String mem_read_status, String adm_read_status, String time, String lastreply, String reply_name, String inbox, String track, String has_sent, String to_id, String to_uname, String title, String comment, String ip, String display, String gask_type, String addon, String p_index, String disabled) {
        // Each parameter is assigned to the field of the same name with no checks, so null values
        // are kept as given.
        this.comment_id = comment_id;
        this.for_comment_id = for_comment_id;
        this.type_id = type_id;
        this.product_id = product_id;
        this.order_id = order_id;
        this.object_type = object_type;
        this.author_id = author_id;
        this.author = author;
        this.contact = contact;
        this.mem_read_status = mem_read_status;
        this.adm_read_status = adm_read_status;
        this.time = time;
        this.lastreply = lastreply;
        this.reply_name = reply_name;
        this.inbox = inbox;
        this.track = track;
        this.has_sent = has_sent;
        this.to_id = to_id;
        this.to_uname = to_uname;
        this.title = title;
        this.comment = comment;
        this.ip = ip;
        this.display = display;
        this.gask_type = gask_type;
        this.addon = addon;
        this.p_index = p_index;
        this.disabled = disabled;
    }

    /**
     * Leaves all twenty-seven fields null; each getter returns null until its matching setter
     * runs.
     */
    public MessgeDataList() {
    }

    /**
     * Lists every field in declaration order with single quotes around each value, so a null field
     * appears as 'null'. The output includes contact, ip and the comment text, so printing or
     * logging an instance writes them out too.
     */
    @Override
    public String toString() {
        return "MessgeDataList{" +
                "comment_id='" + comment_id + '\'' +
                ", for_comment_id='" + for_comment_id + '\'' +
                ", type_id='" + type_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", object_type='" + object_type + '\'' +
                ", author_id='" + author_id + '\'' +
                ", author='" + author + '\'' +
                ", contact='" + contact + '\'' +
                ", mem_read_status='" + mem_read_status + '\'' +
                ", adm_read_status='" + adm_read_status + '\'' +
                ", time='" + time + '\'' +
                ", lastreply='" + lastreply + '\'' +
                ", reply_name='" + reply_name + '\'' +
                ", inbox='" + inbox + '\'' +
                ", track='" + track + '\'' +
                ", has_sent='" + has_sent + '\'' +
                ", to_id='" + to_id + '\'' +
                ", to_uname='" + to_uname + '\'' +
                ", title='" + title + '\'' +
                ", comment='" + comment + '\'' +
                ", ip='" + ip + '\'' +
                ", display='" + display + '\'' +
                ", gask_type='" + gask_type + '\'' +
                ", addon='" + addon + '\'' +
                ", p_index='" + p_index + '\'' +
                ", disabled='" + disabled + '\'' +
                '}';
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getFor_comment_id() {
        return for_comment_id;
    }

    public void setFor_comment_id(String for_comment_id) {
        this.for_comment_id = for_comment_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getObject_type() {
        return object_type;
    }

    public void setObject_type(String object_type) {
        this.object_type = object_type;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMem_read_status() {
        return mem_read_status;
    }

    public void setMem_read_status(String mem_read_status) {
        this.mem_read_status = mem_read_status;
    }

    public String getAdm_read_status() {
        return adm_read_status;
    }

    public void setAdm_read_status(String adm_read_status) {
        this.adm_read_status = adm_read_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLastreply() {
        return lastreply;
    }

    public void setLastreply(String lastreply) {
        this.lastreply = lastreply;
    }

    public String getReply_name() {
        return reply_name;
    }

    public void setReply_name(String reply_name) {
        this.reply_name = reply_name;
    }

    public String getInbox() {
        return inbox;
    }

    public void setInbox(String inbox) {
        this.inbox = inbox;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getHas_sent() {
        return has_sent;
    }

    public void setHas_sent(String has_sent) {
        this.has_sent = has_sent;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getTo_uname() {
        return to_uname;
    }

    public void setTo_uname(String to_uname) {
        this.to_uname = to_uname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getGask_type() {
        return gask_type;
    }

    public void setGask_type(String gask_type) {
        this.gask_type = gask_type;
    }

    public String getAddon() {
        return addon;
    }

    public void setAddon(String addon) {
        this.addon = addon;
    }

    public String getP_index() {
        return p_index;
    }

    public void setP_index(String p_index) {
        this.p_index = p_index;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }
}
