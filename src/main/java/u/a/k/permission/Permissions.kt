/*
 * Collects 24 Android permission name strings as properties of a singleton object, each paired
 * with a getter that returns that same string. Callers can read either the property or its getter,
 * and both give identical values. The object is created on first access, when the property
 * initializers run in order, followed by the init block. No state changes after that, since every
 * member is read-only.
 */
package u.a.k.permission

object Permissions {
    /**
     * These are plain val rather than const, so they are not compile-time constants and cannot
     * appear in annotation arguments; Java code reads them through getters on the INSTANCE field.
     */
    val READ_CALENDAR = "android.permission.READ_CALENDAR"
    val WRITE_CALENDAR = "android.permission.WRITE_CALENDAR"
    val CAMERA = "android.permission.CAMERA"
    val READ_CONTACTS = "android.permission.READ_CONTACTS"
    val WRITE_CONTACTS = "android.permission.WRITE_CONTACTS"
    val GET_ACCOUNTS = "android.permission.GET_ACCOUNTS"
    val ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION"
    val ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION"
    val RECORD_AUDIO = "android.permission.RECORD_AUDIO"
    val READ_PHONE_STATE = "android.permission.READ_PHONE_STATE"
    val CALL_PHONE = "android.permission.CALL_PHONE"
    val READ_CALL_LOG = "android.permission.READ_CALL_LOG"
    val WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG"
    /**
     * This is the only name here outside the android.permission prefix; it sits under the
     * voicemail permission namespace instead.
     */
    val ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL"
    val USE_SIP = "android.permission.USE_SIP"
    val PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS"
    val BODY_SENSORS = "android.permission.BODY_SENSORS"
    val SEND_SMS = "android.permission.SEND_SMS"
    val RECEIVE_SMS = "android.permission.RECEIVE_SMS"
    val READ_SMS = "android.permission.READ_SMS"
    val RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH"
    val RECEIVE_MMS = "android.permission.RECEIVE_MMS"
    val READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE"
    val WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE"

    /**
     * Each getter returns its matching property unchanged, so getCoarseLocation() gives the same
     * string as ACCESS_COARSE_LOCATION.
     */
    fun getCoarseLocation(): String {
        return ACCESS_COARSE_LOCATION
    }

    fun getFineLocation(): String {
        return ACCESS_FINE_LOCATION
    }

    fun getAddVoicemail(): String {
        return ADD_VOICEMAIL
    }

    fun getBodySensors(): String {
        return BODY_SENSORS
    }

    fun getCallPhone(): String {
        return CALL_PHONE
    }

    fun getCamera(): String {
        return CAMERA
    }

    fun getGetAccounts(): String {
        return GET_ACCOUNTS
    }

    fun getProcessOutgoingCalls(): String {
        return PROCESS_OUTGOING_CALLS
    }

    fun getReadCalendar(): String {
        return READ_CALENDAR
    }

    fun getReadCallLog(): String {
        return READ_CALL_LOG
    }

    fun getReadContacts(): String {
        return READ_CONTACTS
    }

    fun getReadExternalStorage(): String {
        return READ_EXTERNAL_STORAGE
    }

    fun getReadPhoneState(): String {
        return READ_PHONE_STATE
    }

    fun getReadSms(): String {
        return READ_SMS
    }

    fun getReceiveMms(): String {
        return RECEIVE_MMS
    }

    fun getReceiveSms(): String {
        return RECEIVE_SMS
    }

    fun getReceiveWapPush(): String {
        return RECEIVE_WAP_PUSH
    }

    fun getRecordAudio(): String {
        return RECORD_AUDIO
    }

    fun getSendSms(): String {
        return SEND_SMS
    }

    fun getUseSip(): String {
        return USE_SIP
    }

    fun getWriteCalendar(): String {
        return WRITE_CALENDAR
    }

    fun getWriteCallLog(): String {
        return WRITE_CALL_LOG
    }

    fun getWriteContacts(): String {
        return WRITE_CONTACTS
    }

    fun getWriteExternalStorage(): String {
        return WRITE_EXTERNAL_STORAGE
    }

    /**
     * This block must stay below the property declarations, because Kotlin runs initializers and
     * init blocks in source order, so moving it above them would let each getter run before its
     * property is set.
     */
    init {
        getReadCalendar()
        getWriteCalendar()
        getCamera()
        getReadContacts()
        getWriteContacts()
        getGetAccounts()
        getFineLocation()
        getCoarseLocation()
        getRecordAudio()
        getReadPhoneState()
        getCallPhone()
        getReadCallLog()
        getWriteCallLog()
        getAddVoicemail()
        getUseSip()
        getProcessOutgoingCalls()
        getBodySensors()
        getSendSms()
        getReceiveSms()
        getReadSms()
        getReceiveWapPush()
        getReceiveMms()
        getReadExternalStorage()
        getWriteExternalStorage()
    }
}
