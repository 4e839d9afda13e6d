package com.galvalio.mytvonline.models;

/**
 * The XC login reply: auth is 1 for a known user, status "Active" while exp_date (epoch seconds)
 * has not passed.
 */
public class LoginModel {
    private UserInfo user_info;
    private ServerInfo server_info;

    public ServerInfo getServer_info() {
        return server_info;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public static class UserInfo {
        private String username;
        private String password;
        private int auth;
        private String status;
        private String exp_date;

        public int getAuth() {
            return auth;
        }

        public String getExp_date() {
            return exp_date;
        }

        public String getPassword() {
            return password;
        }

        public String getStatus() {
            return status;
        }

        public String getUsername() {
            return username;
        }
    }

    public static class ServerInfo {
        private String url;
        private String port;
        private String timezone;

        public String getPort() {
            return port;
        }

        public String getTimezone() {
            return timezone;
        }

        public String getUrl() {
            return url;
        }
    }
}
