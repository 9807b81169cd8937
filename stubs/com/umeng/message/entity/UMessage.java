// Stand-in for the push service's client library (not served): a pushed message.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
