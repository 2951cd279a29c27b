/*
 * Sets up the shared information list for category "2" with its evaluation title and default item
 * clicks.
 */
package com.altebex.qcxdr.activity.information;

public class InformationEvaluationPage extends BaseInformationPage {

    @Override
    public void setInformationInfos() {
        informationUrl = "http://feeds.example/data/getDataIntoJson.do";
        informationType = "2";
        title = "评测";
    }

}
