package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 通用接口应答
 */
public class ApiResult extends BaseProtocol {

}
