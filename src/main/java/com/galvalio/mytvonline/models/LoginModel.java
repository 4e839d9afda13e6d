package com.galvalio.mytvonline.models;

/**
 * The XC login reply: auth is 1 for a known user, status "Active" while exp_date (epoch seconds)
 * has not passed.
 */
public class LoginModel {
    private UserInfo user_info;

    public UserInfo getUser_info() {
        return user_info;
    }

    public static class UserInfo {
        private int auth;
        private String status;
        private String exp_date;

        public int getAuth() {
            return auth;
        }

        public String getExp_date() {
            return exp_date;
        }

        public String getStatus() {
            return status;
        }
    }
}
