/*
 * Stores urls under string keys and reads them back by key. A url is set singly with a
 * serializable flag, with an extra leading-slash flag, or as a ProtocolUrlB list.
 */
package com.app.controller;

import com.app.model.protocol.bean.ProtocolUrlB;

import java.util.List;

public interface UrlConfigManager {

	void setUrl(String key, String value, boolean serializable);

	void setUrlWithFlags(String key, String value, boolean serializable, boolean needNotBeginWithSlash);

	void setUrlList(List<ProtocolUrlB> protocolUrlBList);

	String getUrl(String urlKey);

}
