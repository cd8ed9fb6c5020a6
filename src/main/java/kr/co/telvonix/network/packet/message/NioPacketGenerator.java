/*
 * Builds outgoing request packets for a client-server messaging protocol. Every builder gets a
 * fresh NioPacket from getNewInstance, sets a service type and a sub-service type on its
 * nioDataPacket, then appends typed body fields through makeBodyData: strings become UTF-8
 * CSTR_TYPE fields and integers become INT_TYPE fields from the little-endian converter. The order
 * of addPacketBody calls sets the field order in the body, so reordering them changes the packet
 * layout. The inner classes group the builders by service area; each is created once per generator
 * and uses the outer makeBodyData. The class is abstract, so it is only used through a subclass.
 */
package kr.co.telvonix.network.packet.message;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import kr.co.telvonix.network.NioApplication;
import kr.co.telvonix.network.common.DeviceUtil;
import kr.co.telvonix.network.packet.NioDataPacketBody;
import kr.co.telvonix.network.packet.NioPacket;
import kr.co.telvonix.network.packet.base.AbstractNimMessage;
import kr.co.telvonix.network.packet.crypto.NioCypto;
import kr.co.telvonix.network.packet.protocol.NioDataType;
import kr.co.telvonix.network.packet.protocol.NioProtocol;
import kr.co.telvonix.network.packet.util.NioDataTypeConverter;

public abstract class NioPacketGenerator {

	private static final String LOG_TAG = NioPacketGenerator.class.getSimpleName();

	/**
	 * Each inner builder is created when the generator is constructed and kept for its lifetime,
	 * so the getters below always return the same instance. Only Room carries its own mutable
	 * state.
	 */
	private Sync CommandSync = new Sync();
	private Service CommandService = new Service();
	private Room CommandRoom = new Room();
	private Event CommandEvent = new Event();
	private Option CommandOption = new Option();
	private Query CommandQuery = new Query();
	private AcaService CommandAcaService = new AcaService();

	public Sync getCommandSync() {
		return CommandSync;
	}

	public Service getCommandService() {
		return CommandService;
	}

	public Room getCommandRoom() {
		return CommandRoom;
	}

	public Event getCommandEvent() {
		return CommandEvent;
	}

	public Option getCommandOption() {
		return CommandOption;
	}

	public Query getCommandQuery() {
		return CommandQuery;
	}

	public AcaService getCommandAcaService() {
		return CommandAcaService;
	}

	/**
	 * Ping, logout and inner-protocol requests carry only the two type fields and no body fields.
	 */
	public NioPacket getPing() {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_PING;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_PING_REQ;

		return nioPacket;
	}

	public NioPacket getLogout() {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGOUT;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_LOGOUT_REQ;

		return nioPacket;
	}

	/**
	 * Sends two string fields, display name then info; a null argument becomes a zero-length field
	 * rather than an error.
	 */
	public NioPacket getInfoUpdate(String DiaplyName, String Info) {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_INFO;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_INFO_USER_REQ;

		nioPacket.nioDataPacket.addPacketBody(makeBodyData(DiaplyName));
		nioPacket.nioDataPacket.addPacketBody(makeBodyData(Info));
		return nioPacket;
	}
	
	/**
	 * The flag is encoded as a one-character string, "Y" for true and "N" for false, the same
	 * convention every boolean field in this class uses.
	 */
	public NioPacket setBusyYN(boolean flag) {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_INFO;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_INFO_SET_BUSY_REQ;

		nioPacket.nioDataPacket.addPacketBody(makeBodyData(flag ? "Y" : "N"));
		return nioPacket;
	}
	
	/**
	 * The Integer overload of makeBodyData is chosen here, so the user number goes out as an INT
	 * field, not as text.
	 */
	public NioPacket getBusyYN(Integer userNum) {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_INFO;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_INFO_GET_BUSY_REQ;

		nioPacket.nioDataPacket.addPacketBody(makeBodyData(userNum));
		return nioPacket;
	}

	// devUUID is not sent; a generated UUID is used instead
	public NioPacket getLogin(String Userid, String passwd, String devUUID, String ViewMode, String AppID) {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_LOGIN_REQ;

		nioPacket.nioDataPacket.addPacketBody(makeBodyData(Userid));

		// The password is encrypted with the user id bytes as the second input, using the platform
		// default charset for both byte arrays.
		byte[] loginCyperPassword = NioCypto.getInstance().getNioPaketCypto().getLoginEncryptionPacket(passwd.getBytes(), Userid.getBytes());
		// Base64.DEFAULT does not set NO_WRAP, so the encoded text ends with a newline and long
		// output is broken into lines. Those characters become part of the UTF-8 field.
		nioPacket.nioDataPacket.addPacketBody(makeBodyData(Base64.encodeToString(loginCyperPassword, Base64.DEFAULT)));

		nioPacket.nioDataPacket.addPacketBody(makeBodyData("A"));
		nioPacket.nioDataPacket.addPacketBody(makeBodyData(DeviceUtil.getMakeUUID()));
		nioPacket.nioDataPacket.addPacketBody(makeBodyData(""));
		nioPacket.nioDataPacket.addPacketBody(makeBodyData("ko"));
		nioPacket.nioDataPacket.addPacketBody(makeBodyData(ViewMode));
		nioPacket.nioDataPacket.addPacketBody(makeBodyData("UC"));
		// An int literal boxes to Integer, so this resolves to the INT overload and sends the
		// value 3 as an integer field.
		nioPacket.nioDataPacket.addPacketBody(makeBodyData(3));

		// The package manager lookup can throw if the package is not found. In that case the
		// device info field is skipped entirely and AppID directly follows the INT field.
		PackageManager pm = NioApplication.getApplication().getPackageManager();
		PackageInfo info;
		try {
			info = pm.getPackageInfo(NioApplication.getApplication().getPackageName(), 0);

			HashMap<String, String> versionMap = new HashMap<String, String>();
			versionMap.put("VersionName", info.versionName);
			versionMap.put("PackageName", info.packageName);
			versionMap.put("PhoneModel", android.os.Build.MODEL);
			versionMap.put("AndroidVersion", android.os.Build.VERSION.RELEASE);
			versionMap.put("Device", android.os.Build.DEVICE);
			// The device string joins five values with semicolons and no trailing separator:
			// MODEL;ID;RELEASE;versionName;MANUFACTURER. A model "M", build id "B", release "13",
			// version "1.0" and manufacturer "X" give "M;B;13;1.0;X".
			StringBuilder builder = new StringBuilder();
			builder.append(android.os.Build.MODEL + ";");
			builder.append(android.os.Build.ID + ";");
			builder.append(android.os.Build.VERSION.RELEASE + ";");
			builder.append(info.versionName + ";");
			builder.append(android.os.Build.MANUFACTURER);
			String deviceInfo = builder.toString();

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(deviceInfo));
		} catch (Exception e) {
		}

		nioPacket.nioDataPacket.addPacketBody(makeBodyData(AppID));

		return nioPacket;
	}

	/**
	 * Masking with 0xff turns each signed byte into 0 to 255 before it is formatted as two
	 * lowercase hex digits plus a space. For example, {-1, 10} gives "ff 0a " with a trailing
	 * space, an empty array gives "", and a null array throws.
	 */
	String byteArrayToHex(byte[] a) {
		StringBuilder sb = new StringBuilder();

		for (byte b : a) {
			sb.append(String.format("%02x ", b & 0xff));
		}

		return sb.toString();
	}

	/**
	 * Uses the login service type with a PID-set sub-type. It sends the constant "A" followed by
	 * the token string.
	 */
	public NioPacket getPushTokenSet(String token) {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_LOGIN;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_LOGIN_PID_SET;

		nioPacket.nioDataPacket.addPacketBody(makeBodyData("A"));
		nioPacket.nioDataPacket.addPacketBody(makeBodyData(token));
		return nioPacket;
	}

	public NioPacket getInterProtocol() {
		NioPacket nioPacket = NioPacket.getNewInstance();
		nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_INNERPROTOCOL;
		nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_INNERPROTOCOL_REQ;

		return nioPacket;
	}

	/**
	 * A null string is sent as a zero-length field because bData starts as an empty array. UTF-8
	 * is a standard charset on Java, so the catch branch is not reached in practice.
	 */
	public NioDataPacketBody makeBodyData(String data) {
		NioDataPacketBody nioPacketBody = NioDataPacketBody.getNewInstance();
		byte[] bData = new byte[0];
		try {
			if (data != null)
				bData = data.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		nioPacketBody.type = NioDataType.CSTR_TYPE;
		// size is the byte count, not the character count. "Y" gives 1, but a Hangul syllable is 3
		// bytes in UTF-8. The cast to short wraps lengths above 32767 to negative values.
		nioPacketBody.size = (short) bData.length;
		nioPacketBody.data = bData;

		return nioPacketBody;
	}

	/**
	 * Any int argument in this class boxes to Integer and lands here, because the String overload
	 * does not apply. The size field is whatever length the converter's array has.
	 */
	public NioDataPacketBody makeBodyData(Integer value) {
		NioDataPacketBody nioPacketBody = NioDataPacketBody.getNewInstance();
		byte[] bData = NioDataTypeConverter.intToLittleEndianByteAray(value);
		nioPacketBody.type = NioDataType.INT_TYPE;
		nioPacketBody.size = (short) bData.length;
		nioPacketBody.data = bData;
		return nioPacketBody;
	}

	public class Sync {
		/**
		 * Sends only the sync time string; the other sync requests add a company group code and a
		 * count.
		 */
		public NioPacket getSyncInit(String SyncTime) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_INIT;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SYNC_INIT_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(SyncTime));
			return nioPacket;
		}

		/**
		 * The same three fields (sync time string, company group code, INT count) are used for
		 * sync comp, group and room. Only the service and sub-service types differ.
		 */
		public NioPacket getSyncComp(String syncTime, String companyGroupCode, int nCount) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_COMP;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SYNC_COMP_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(syncTime));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(companyGroupCode));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(nCount));
			return nioPacket;
		}

		public NioPacket getSyncGroup(String syncTime, String companyGroupCode, int nCount) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ACA_GROUP;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SYNC_ACA_GROUP_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(syncTime));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(companyGroupCode));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(nCount));
			return nioPacket;
		}

		public NioPacket getSyncRoom(String syncTime, String companyGroupCode, int nCount) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_SYNC_ROOM;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_SYNC_ROOM_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(syncTime));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(companyGroupCode));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(nCount));
			return nioPacket;
		}
	}

	public class Service {
		/**
		 * All three values go out as plain UTF-8 strings in the order old, new, change. Unlike
		 * getLogin, no encryption is applied here.
		 */
		public NioPacket getPasswordUpd(String oldPw, String newPw, String chgPw) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_SERVICE;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_USER_PW_SET_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(oldPw));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(newPw));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(chgPw));

			return nioPacket;
		}

		public NioPacket getPin(String pin) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_SERVICE;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_PIN_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(pin));

			return nioPacket;
		}
	}

	public class Room {
		/**
		 * Every Room builder reads this public, non-final field at call time, so reassigning it
		 * changes the service type of all later room packets from this generator.
		 */
		public NioProtocol.SERVICE_TYPE TYPE = NioProtocol.SERVICE_TYPE.SVC_TYPE_ROOM;

		/**
		 * The body starts with an empty string field, then name and password, then one INT field
		 * per member number in list order. An empty list yields three fields; a null list throws
		 * before the packet is returned.
		 */
		public NioPacket getRoomOpen(String roomName, String pw, List<Integer> connetedNumbers) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = TYPE;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ROOM_OPEN_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(""));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(roomName));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(pw));

			for (int i = 0; i < connetedNumbers.size(); i++) {
				nioPacket.nioDataPacket.addPacketBody(makeBodyData(connetedNumbers.get(i)));
			}

			return nioPacket;
		}

		public NioPacket getRoomUpd(String connettedNum, String roomName, boolean view) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = TYPE;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ROOM_UPD_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(connettedNum));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(roomName));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(view ? "Y" : "N"));

			return nioPacket;
		}

		/**
		 * memeberNumber is optional: when it is null, the packet carries only the room identifier.
		 * Otherwise the number is appended as an INT field.
		 */
		public NioPacket getRoomExit(String connettedNum, Integer memeberNumber) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = TYPE;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ROOM_EXIT_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(connettedNum));

			if (memeberNumber != null)
				nioPacket.nioDataPacket.addPacketBody(makeBodyData(memeberNumber));

			return nioPacket;
		}

		/**
		 * One INT field is appended per list entry after the room identifier. An empty list sends
		 * just the identifier, and the list must not be null.
		 */
		public NioPacket getInvite(String connettedNum, List<Integer> connetedNumbers) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = TYPE;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ROOM_INVITE_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(connettedNum));

			for (int i = 0; i < connetedNumbers.size(); i++) {
				nioPacket.nioDataPacket.addPacketBody(makeBodyData(connetedNumbers.get(i)));
			}

			return nioPacket;
		}

		/**
		 * The enum is sent by its constant name as text via name(), so renaming an ENUM_TYPE_YN
		 * constant changes what is transmitted. A null type throws.
		 */
		public NioPacket getRoomInfo(String connettedNum, AbstractNimMessage.ENUM_TYPE_YN type) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = TYPE;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ROOM_INFO_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(connettedNum));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(type.name()));

			return nioPacket;
		}
	}

	public class Event {

		/**
		 * Both getEventInfo overloads share the same type pair. This one sends three fields
		 * (string, INT, INT); the four-argument form appends seq as a fourth INT field.
		 */
		public NioPacket getEventInfo(String aca, int groupNumber, int roomNumber) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_EVENT;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_INFO_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(aca));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(groupNumber));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(roomNumber));

			return nioPacket;
		}

		public NioPacket getEventInfo(String aca, int groupNumber, int roomNumber, int seq) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_EVENT;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_INFO_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(aca));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(groupNumber));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(roomNumber));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(seq));

			return nioPacket;
		}

		public NioPacket getEventSend(String aca, String disPlayName, String sendText, String key) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_EVENT;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_SEND_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(aca));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(disPlayName));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(sendText));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(key));

			return nioPacket;
		}

		/**
		 * Field order is aca string, seq as INT, then the enum constant name as text.
		 */
		public NioPacket getEventRead(String aca, int seq, AbstractNimMessage.ENUM_TYPE_YN type) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_EVENT;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_READ_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(aca));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(seq));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(type.name()));

			return nioPacket;
		}

		/**
		 * Two flag fields follow aca and seq, in the order all then unSend, each as "Y" or "N".
		 */
		public NioPacket getEventDel(String aca, int seq, boolean all, boolean unSend) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_EVENT;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_EVENT_DEL_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(aca));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(seq));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(all ? "Y" : "N"));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(unSend ? "Y" : "N"));

			return nioPacket;
		}

	}

	public class AcaService {
		/**
		 * Sends the date string followed by a "Y"/"N" field for isMass.
		 */
		public NioPacket getAcaTree(String date, boolean isMass) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ACA_TREE_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(date));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(isMass ? "Y" : "N"));

			return nioPacket;
		}

		public NioPacket getAcaRevision(String date) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ACA_REVISION_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(date));

			return nioPacket;
		}

		/**
		 * Both arguments are sent as strings unchanged; status is not validated here.
		 */
		public NioPacket getAcaCompanyStatusUpd(String aca, String status) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_ACA;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_ACA_COMP_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(aca));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(status));

			return nioPacket;
		}
	}

	public class Query {
		/**
		 * Each type string is parsed and sent as an INT field, so "12" becomes the integer 12. A
		 * non-numeric entry throws NumberFormatException and no packet is returned. An empty list
		 * leaves only the user number field.
		 */
		public NioPacket getQueryUserData(String userNumber, List<String> typeList) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_QUERY_DATA;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_QUERY_DATA_USER_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(userNumber));

			for (String type : typeList) {
				nioPacket.nioDataPacket.addPacketBody(makeBodyData(Integer.parseInt(type)));
			}

			return nioPacket;
		}
	}

	public class Option {
		/**
		 * Four "Y"/"N" fields in the fixed order note, sound, vibrate, useMd. Swapping arguments
		 * at a call site silently swaps the settings sent.
		 */
		public NioPacket getOptionUpd(boolean note, boolean sound, boolean vibrate, boolean useMd) {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_OPTION_UPD_REQ;

			nioPacket.nioDataPacket.addPacketBody(makeBodyData(note ? "Y" : "N"));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(sound ? "Y" : "N"));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(vibrate ? "Y" : "N"));
			nioPacket.nioDataPacket.addPacketBody(makeBodyData(useMd ? "Y" : "N"));
			
			return nioPacket;
		}

		/**
		 * A view request with no body fields; only the option service and sub-service types are
		 * set.
		 */
		public NioPacket getOptionInfo() {
			NioPacket nioPacket = NioPacket.getNewInstance();
			nioPacket.nioDataPacket.m_wServiceType = NioProtocol.SERVICE_TYPE.SVC_TYPE_OPTION;
			nioPacket.nioDataPacket.m_wSubServiceType = NioProtocol.SUB_SERVICE_TYPE.SSVC_TYPE_OPTION_VIEW_REQ;

			return nioPacket;
		}
	}
}
