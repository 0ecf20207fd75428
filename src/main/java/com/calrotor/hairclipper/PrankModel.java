/*
 * Plain holder for one prank: its Firestore document id, image URL, creator name and description,
 * all null until set. PrankListActivity fills it from document fields, and PrankListAdapter reads
 * only the description and image URL.
 */
package com.calrotor.hairclipper;

public class PrankModel {

    /**
     * Values come from String casts of document fields, so any of them may be null when a field is
     * missing.
     */
    private String  prankId,prankImageURL, prankCreatorName,prankDescription;

    public String getPrankId() {
        return prankId;
    }

    public void setPrankId(String prankId) {
        this.prankId = prankId;
    }

    public String getPrankImageURL() {
        return prankImageURL;
    }

    public void setPrankImageURL(String prankImageURL) {
        this.prankImageURL = prankImageURL;
    }

    public String getPrankCreatorName() {
        return prankCreatorName;
    }

    public void setPrankCreatorName(String prankCreatorName) {
        this.prankCreatorName = prankCreatorName;
    }

    public String getPrankDescription() {
        return prankDescription;
    }

    public void setPrankDescription(String prankDescription) {
        this.prankDescription = prankDescription;
    }
}
