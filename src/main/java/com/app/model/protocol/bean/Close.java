package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 通话结束应答
 */
public class Close extends BaseProtocol {

}
