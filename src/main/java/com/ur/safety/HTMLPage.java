package com.ur.safety;

/**
 * One page of the safety setup report: a title and its HTML content.
 */
public class HTMLPage {

    private final String pageTitle;
    private final String content;

    public HTMLPage(String pageTitle, String content) {
        this.pageTitle = pageTitle;
        this.content = content;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getContent() {
        return content;
    }
}
