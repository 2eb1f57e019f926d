/*
 * Response carrying one ClientTheme, which holds the address of a theme file and its version
 * number as an int.
 */
package com.app.model.protocol;

public class ClientThemesP extends BaseProtocol {

    private ClientTheme client_theme;

    public ClientTheme getClient_theme() {
        return client_theme;
    }

    public void setClient_theme(ClientTheme client_theme) {
        this.client_theme = client_theme;
    }

    /**
     * Nested value for the client_theme key; both fields keep their defaults (null and 0) when
     * they are absent from the reply.
     */
    public static class ClientTheme {
        private String file_url;
        private int version_code;

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public int getVersion_code() {
            return version_code;
        }

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }
    }
}
