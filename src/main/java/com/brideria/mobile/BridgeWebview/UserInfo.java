/*
 * Process-wide holder for two strings: the login info and the production-line info. The view
 * manager's props set them, and its bridge callbacks read them for the page.
 */
package com.brideria.mobile.BridgeWebview;

public class UserInfo {
    private String logininfo;
    private String userInfoByProdLine;
    private static UserInfo userinfo;

    private UserInfo() {
    }
    /**
     * The class lock makes the lazy creation happen only once, even under concurrent first calls.
     */
    public static UserInfo getInstance() {
        synchronized (UserInfo.class) {
            if (userinfo == null) {
                userinfo = new UserInfo();
            }
            return userinfo;
        }
    }

   public String getLoginInfo(){
        return logininfo;
   }

    public void setLoginInfo(String logininfo){
        this.logininfo=logininfo;
    }

    public void setUserInfoByProdLine(String userInfoByProdLine){
        this.userInfoByProdLine=userInfoByProdLine;
    }

    public String getUserInfoByProdLine(){
        return userInfoByProdLine;
    }

}
