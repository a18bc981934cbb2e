/*
 * Contract for a log destination: accessors for endpoint, credentials, project and store, plus a
 * factory that builds a topic-tagged producer config from them.
 */
package com.almevia.jedidata.cn.proxy.config;

import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;

public interface LogConfig {

    public String getEndpoint();

    public String getAccesskeyID();

    public String getAccessKeySecret();

    public String getProject();

    public String getLogStore();

    public LogProducerConfig getLogProducerConfig(String topic) throws LogProducerException;

    public void setSecurityToken(String securityToken);

}
