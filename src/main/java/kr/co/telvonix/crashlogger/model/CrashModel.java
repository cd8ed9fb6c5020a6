/*
 * Holds one crash report's app and device details as plain mutable fields, each with a getter and
 * setter. Nothing is computed or checked, so every String field reads null and time reads 0 until
 * a caller sets it.
 */
package kr.co.telvonix.crashlogger.model;

/**
 * 크래시 리포트에 쓰는 앱/단말 정보
 */
public class CrashModel {

	private String versionName;
	private String packageName;
	/**
	 * Only stored and returned here; nothing in this class opens, reads or writes a file at this
	 * path.
	 */
	private String filePath;
	private String phoneModel;
	private String androidVersion;
	/**
	 * The names from board to user, plus time, are the same as the android.os.Build fields, but
	 * nothing here fills them in. Each setter accepts any value, null included.
	 */
	private String board;
	private String brand;
	private String device;
	private String display;
	private String fingerPrint;
	private String host;
	private String id;
	private String model;
	private String product;
	private String tags;
	private String type;
	private String user;
	/**
	 * A primitive, so unlike the String fields it cannot be null and reads 0 when never set. The
	 * getter and setter pass it through with no unit conversion.
	 */
	private long time;

	/**
	 * Getters return the stored reference as is, so a caller gets null, not an empty string, for a
	 * field that was never set.
	 */
	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public String getBoard() {
		return board;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getFingerPrint() {
		return fingerPrint;
	}

	public void setFingerPrint(String fingerPrint) {
		this.fingerPrint = fingerPrint;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
