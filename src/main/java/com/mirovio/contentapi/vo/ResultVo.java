package com.mirovio.contentapi.vo;

import com.mirovio.contentapi.enumeration.ResultCode;

import lombok.Data;

/**
 * The envelope of every answer: the status code, its message and the data.
 */
@Data
public class ResultVo<T> {

    private int code;
    private String message;
    private T data;

    /**
     * A successful answer, code 200 and message "OK".
     */
    public ResultVo(T data) {
        this(ResultCode.OK, data);
    }

    public ResultVo(ResultCode resultCode, T data) {
        this.code = resultCode.getCode();
        this.message = resultCode.getMsg();
        this.data = data;
    }
}
