/*
 * Maps a status key to the label shown on an asset. The key is a stage name followed by a state,
 * in the exact form that AssetServiceImpl.aggregateStatus builds.
 */
package com.mirovio.contentapi.module.title.model.enumeration;

public enum AssetStatus {

    T_D("Title DRAFT", "Title - Draft"),
    T_C("Title COMMITTED", "Title - Committed"),
    T_R("Title READY", "Title - Ready"),
    T_A("Title APPROVED", "Title - Approved"),
    T_P("Title PLANNED", "Title - Planned"),
    CP_P("Title Processing PROCESSING", "Title Processing - In Progress"),
    CP_F("Title Processing FAILED", "Title Processing - Failed"),
    CP_C("Title Processing COMPLETED", "Title Processing - Completed"),

    D_P("Distribution PROCESSING", "Distribution - In Progress"),
    D_W("Distribution WAITING", "Distribution - Waiting"),
    D_F("Distribution FAILED", "Distribution - Failed"),
    D_D("Distribution DISTRIBUTED", "Distribution - Distributed");

    private String key;
    private String value;

    AssetStatus(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Scans every constant in order and returns the label of the first exact, case-sensitive key
     * match. For example, "Title Processing FAILED" gives "Title Processing - Failed". A null or
     * unknown key matches nothing and returns null.
     */
    public static String getValue(String key) {
        AssetStatus[] assetStatuses = AssetStatus.values();
        for (AssetStatus assetStatus : assetStatuses) {
            if (assetStatus.key.equals(key)) {
                return assetStatus.value;
            }
        }
        return null;
    }
}
