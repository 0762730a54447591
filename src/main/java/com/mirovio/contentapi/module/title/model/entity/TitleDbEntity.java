/*
 * Holds one title row as returned by TitleMapper.getTitleById, with its partner, status ids, the
 * title's mdmDoc text and its time stamps and status strings. AssetServiceImpl reads only mdmDoc
 * from it, in the full-detail listing, and hands it to TitleXmlParse to pull out images and
 * videos.
 */
package com.mirovio.contentapi.module.title.model.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok adds equals, hashCode, toString and both constructors; it skips the getters and setters
 * written out below, because those methods already exist. The all-args constructor takes the
 * fields in declaration order.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TitleDbEntity {
    private Integer id;
    private Integer partnerId;
    private Integer titleStatusId;
    /**
     * Document text for the title; the full-detail asset listing parses images and videos from it.
     */
    private String mdmDoc;
    /**
     * The time stamps stay as plain strings here, and nothing in this class parses them.
     */
    private String lastModifiedTime;
    private String createDate;
    private String updateDate;
    private String distributionStatus;
    private String processingStatus;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public Integer getTitleStatusId() {
        return titleStatusId;
    }

    public void setTitleStatusId(Integer titleStatusId) {
        this.titleStatusId = titleStatusId;
    }

    public String getMdmDoc() {
        return mdmDoc;
    }

    public void setMdmDoc(String mdmDoc) {
        this.mdmDoc = mdmDoc;
    }

    public String getLastModifiedTime() {
        return lastModifiedTime;
    }

    public void setLastModifiedTime(String lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDistributionStatus() { return distributionStatus; }

    public void setDistributionStatus(String distributionStatus) { this.distributionStatus = distributionStatus; }

    public String getProcessingStatus() {  return processingStatus; }
    public void setProcessingStatus(String processingStatus) { this.processingStatus = processingStatus; }

}
