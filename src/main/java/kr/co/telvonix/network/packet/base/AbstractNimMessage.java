package kr.co.telvonix.network.packet.base;

public abstract class AbstractNimMessage {

	/** serialVersionUID */
	private static final long serialVersionUID = 363876969106781202L;
	
	private static final String LOG_TAG = AbstractNimMessage.class.getSimpleName();

	public enum ENUM_TYPE_YN {
		
		Y("Y"),
		N("N");
		
		private String value;

		ENUM_TYPE_YN(String argValue) {
			this.value = argValue;
		}

		public String getValue() {

			return this.value;
		}

		public static ENUM_TYPE_YN getTypeFromValue(String argValue) {

			if (ENUM_TYPE_YN.Y.getValue().equals(argValue)) {

				return ENUM_TYPE_YN.Y;

			} else if (ENUM_TYPE_YN.N.getValue().equals(argValue)) {

				return ENUM_TYPE_YN.N;
			}

			return null;
		}
	}
	
    /**
     * An identifier for the current message.
     */
    private long identifier;

    /**
     * Returns the identifier for current message.
     * @return identifier
     */
    public long getIdentifier() {
        return identifier;
    }

    /**
     * Set the identifier for current message.
     * @param identifier
     */
    public void setIdentifier(long identifier) {
        this.identifier = identifier;
    }
}
