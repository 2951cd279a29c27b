/*
 * Sets up the shared information list for category "3" with its shopping-guide title and default
 * item clicks.
 */
package com.altebex.qcxdr.activity.information;

public class InformationShoppingPage extends BaseInformationPage {
    @Override
    public void setInformationInfos() {
        informationUrl = "http://feeds.example/data/getDataIntoJson.do";
        informationType = "3";
        title = "导购";
    }
}
