/*
 * Response type that declares no fields of its own beyond what it inherits from BaseProtocol.
 */
package com.app.model.protocol;

public class GeneralResultP extends BaseProtocol {

}
