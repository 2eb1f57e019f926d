package com.melvetro.beeprobe;

/**
 * 异常上报回调
 */
public interface ProbeCallback {

    /**
     *
     * @return 缓存异常目录
     */
    String fileDirectory();

    /**
     *
     * 可对结果进行包装，如加密
     *
     * @param data 采集到数据
     */
    String getData(String data);

}
