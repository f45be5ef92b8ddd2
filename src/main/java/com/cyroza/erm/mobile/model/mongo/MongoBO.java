/*
 * Serializable base for MongoDB records. It holds the document key _id and the time the record was
 * submitted.
 */
package com.cyroza.erm.mobile.model.mongo;

import java.io.Serializable;
import java.util.Date;

/**
 * MongoDB 抽象类
 *
 */
public class MongoBO implements Serializable{

    /**主键*/
    protected String _id;

    /** 記錄時間 */
    private Date submitDate;

    public String get_id() {
        return _id;
    }

    /**
     * _id is also protected, so subclasses may assign it directly without this setter.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    public Date getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(Date submitDate) {
        this.submitDate = submitDate;
    }
}
