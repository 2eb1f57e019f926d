/*
 * Extends BaseProtocol and adds no fields or methods of its own.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class UserAgreement extends BaseProtocol {

}
