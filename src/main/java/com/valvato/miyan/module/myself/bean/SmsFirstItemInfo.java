/*
 * Getter-only holder for one message-category row. The time and unread count are Strings, so
 * callers convert the seconds to a date and parse the count.
 */
package com.valvato.miyan.module.myself.bean;

import java.io.Serializable;

/**
 * 消息分类: 分类id、最新一条消息、时间（秒）、未读数（JSON 字段名即属性名）
 */
public class SmsFirstItemInfo implements Serializable {
    private String category_id;
    private String last_message;
    private String time;
    private String message_num;

    public String getCategory_id() {
        return category_id;
    }

    public String getLast_message() {
        return last_message;
    }

    public String getTime() {
        return time;
    }

    public String getMessage_num() {
        return message_num;
    }
}
