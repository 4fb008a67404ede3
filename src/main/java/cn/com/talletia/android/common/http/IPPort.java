/*
 * Holds a fixed pair of addresses and ports, one for the inner network and one for the outer
 * network. Each getter returns the inner value when given true and the outer value when given
 * false.
 */
package cn.com.talletia.android.common.http;

/**
 * 内外网 ip、端口。
 */
public class IPPort {

    private final String outerIp;
    private final String innerIp;
    private final String outerPort;
    private final String innerPort;

    public IPPort(String outerIp, String innerIp, String outerPort, String innerPort) {
        this.outerIp = outerIp;
        this.innerIp = innerIp;
        this.outerPort = outerPort;
        this.innerPort = innerPort;
    }

    public String getIp(boolean inner) {
        return inner ? innerIp : outerIp;
    }

    public String getPort(boolean inner) {
        return inner ? innerPort : outerPort;
    }
}
