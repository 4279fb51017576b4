/*
 * Holds one book's catalogue record as plain String fields, each with a getter and a setter, and
 * does no parsing or checking.
 */
package com.weldedex.global;

public class Book {

    private String Id;
    /**
     * Numbers and flags such as TopicCount and IsIframe are also kept as text. Anyone who reads
     * them must parse or compare them, and a null or non-numeric value is stored and returned
     * unchanged.
     */
    private String Name, Category,Image, Pdflink, Status,Storelink,TopicCount,IsIframe;

    public String getIsIframe() {
        return IsIframe;
    }

    public void setIsIframe(String isIframe) {
        IsIframe = isIframe;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getTopicCount() {
        return TopicCount;
    }

    public void setTopicCount(String topicCount) {
        TopicCount = topicCount;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getPdflink() {
        return Pdflink;
    }

    public void setPdflink(String pdflink) {
        Pdflink = pdflink;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStorelink() {
        return Storelink;
    }

    public void setStorelink(String storelink) {
        Storelink = storelink;
    }


}
