/*
 * Decodes a group-list reply with Gson into a status, an error text and a list of groups. Each
 * group holds a code, a name and a list of users identified by a long SEQ. getType yields the Type
 * for decoding, the getters return the nested lists as stored, and toString walks the whole tree
 * through each nested toString.
 */
package kr.co.telvonix.network.http.toktok;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import kr.co.telvonix.network.http.domain.HttpBaseDomain;

public class HttpTokGroup extends HttpBaseDomain
{
	private String ErrorMessage = null;
	private String StatusCode = null;
	/**
	 * Under Gson's default naming, the JSON key must read "GroupInfo" exactly, matching the field
	 * name, which is also the name of the inner class.
	 */
	private ArrayList<GroupInfo> GroupInfo = null;

	public static Type getType() {

		return new TypeToken<HttpTokGroup>(){}.getType();
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.ErrorMessage = errorMessage;
	}

	public String getStatusCode() {
		return StatusCode;
	}

	public void setStatusCode(String statusCode) {
		this.StatusCode = statusCode;
	}

	public ArrayList<GroupInfo> getGroupInfo() {
		return GroupInfo;
	}

	public void setGroupInfo(ArrayList<GroupInfo> groupInfo) {
		this.GroupInfo = groupInfo;
	}

	@Override
	public String toString() {
		// ArrayList.toString calls each element's toString, so the output nests like
		// GroupInfo=[GroupInfo{Code='A', Name='B', User=[User{SEQ=7}]}]. Null fields print as
		// 'null'.
		return "HttpTokGroup{" +
				"ErrorMessage='" + ErrorMessage + '\'' +
				", StatusCode='" + StatusCode + '\'' +
				", GroupInfo=" + GroupInfo +
				'}';
	}

	public enum ERROR_CODE {
		ERR_OK("0"), 		//정상처리
		ERR_PARAM("100"),	//파라미터 오류
		ERR_LOG_IN("200"),	//필수 로그인 필요
		ERR_AUTH("201"),	//권한 없음
		ERR_SYSTEM("300"),	//시스템모듈 오류
		ERR_DB("301"),		//DB  오류
		ERR_EXP("900"),		//예외 오류
		ERR_NO_END("901"),
		ERR_FAILED("999");			//기타 오류

		private String mValue = null;

		ERROR_CODE(String s)
		{
			mValue = s;
		}

		public String getmValue() {
			return mValue;
		}
	}

	public class GroupInfo
	{
		private String Code = null;
		private String Name = null;
		private ArrayList<User> User = null;

		public String getCode() {
			return Code;
		}

		public void setCode(String code) {
			this.Code = code;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			this.Name = name;
		}

		/**
		 * The accessors are named getUsers and setUsers, but the JSON key follows the field name
		 * User, not the accessor name.
		 */
		public ArrayList<User> getUsers() {
			return this.User;
		}

		public void setUsers(ArrayList<User> users) {
			this.User = users;
		}

		@Override
		public String toString() {
			return "GroupInfo{" +
					"Code='" + Code + '\'' +
					", Name='" + Name + '\'' +
					", User=" + User +
					'}';
		}

		public class User {
			private long SEQ = -1;

			public long getSEQ() {
				return SEQ;
			}

			public void setSEQ(long SEQ) {
				this.SEQ = SEQ;
			}

			@Override
			public String toString() {
				return "User{" +
						"SEQ=" + SEQ +
						'}';
			}
		}
	}

}
