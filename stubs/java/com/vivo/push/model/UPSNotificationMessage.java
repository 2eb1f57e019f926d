// Stand-in for vivo's push SDK (not served by a public registry): a notification message.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
