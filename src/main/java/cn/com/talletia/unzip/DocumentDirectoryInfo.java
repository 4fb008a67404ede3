/*
 * Plain holder for one document directory entry: its ID, number, name and parent, set and read
 * through getters and setters. ProductDirectoryAdapter shows its CT value as the row text.
 */
package cn.com.talletia.unzip;

public class DocumentDirectoryInfo {
	
	private String CID;//文档目录ID
	private String CN;//文档目录编号
	private String CT;//文档目录名称
	private String PT;//文档父类目录
	
	public String getCID() {
		return CID;
	}
	public void setCID(String cID) {
		CID = cID;
	}
	public String getCN() {
		return CN;
	}
	public void setCN(String cN) {
		CN = cN;
	}
	public String getCT() {
		return CT;
	}
	public void setCT(String cT) {
		CT = cT;
	}
	public String getPT() {
		return PT;
	}
	public void setPT(String pT) {
		PT = pT;
	}

	
}
