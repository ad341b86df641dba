/*
 * Defines protocol-buffer message classes on the protobuf nano library. Each class resets itself
 * to defaults, computes its encoded size, writes only its non-default fields in ascending
 * field-number order, and merges fields back from a tagged byte stream. QYOneMessage is the
 * envelope: next to a version string it carries at most one payload, chosen from seventeen of the
 * other classes and kept in one shared slot keyed by field number. The other classes nest through
 * typed fields such as QUID, QModule, QDevice and the QMessage sub-parts. Sizes must be computed
 * before writing, because nested messages are length-prefixed with their cached size, and decoding
 * skips field numbers a class does not know.
 */
package com.dorrolia.hcim.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Serves only as a container. Classes nested in an interface are implicitly public and static, so
 * callers name them as ProtoPackets.QMessage and so on and construct them without any outer
 * instance.
 */
public interface ProtoPackets {

    /**
     * The envelope's payload is a oneof. elementCase_ and element_ are changed together by the
     * setters, clearElement and mergeFrom, so a non-zero case always names the runtime type held
     * in element_ and each getter can cast after a single comparison. version is independent of
     * the payload and is not touched by clearElement.
     */
    final class QYOneMessage extends MessageNano {
        /**
         * Field numbers of the payload cases. Each constant equals the elementCase_ value its
         * setter stores and the field number writeTo uses. For example, AUTH_FIELD_NUMBER 4 pairs
         * with setAuth and with wire tag 34, which is 4 shifted left by three bits plus wire type
         * 2 for length-delimited data. Field 1, the version string, has no constant here.
         */
        public static final int AUTHRSP_FIELD_NUMBER = 5;
        public static final int AUTH_FIELD_NUMBER = 4;
        public static final int CMDRSP_FIELD_NUMBER = 9;
        public static final int CMD_FIELD_NUMBER = 8;
        public static final int ERROR_FIELD_NUMBER = 10;
        public static final int LOGOUTRSP_FIELD_NUMBER = 12;
        public static final int LOGOUT_FIELD_NUMBER = 11;
        public static final int MSGRSP_FIELD_NUMBER = 3;
        public static final int MSG_FIELD_NUMBER = 2;
        public static final int NEGRSP_FIELD_NUMBER = 16;
        public static final int NEG_FIELD_NUMBER = 15;
        public static final int NOTICERSP_FIELD_NUMBER = 14;
        public static final int NOTICE_FIELD_NUMBER = 13;
        public static final int PING_FIELD_NUMBER = 6;
        public static final int PONG_FIELD_NUMBER = 7;
        public static final int SIGNALRESPONSE_FIELD_NUMBER = 18;
        public static final int SIGNAL_FIELD_NUMBER = 17;
        /**
         * Shared zero-length array handed out by emptyArray. It is volatile so that a thread
         * reading it outside the lock sees a fully built array once another thread has assigned
         * it.
         */
        private static volatile QYOneMessage[] _emptyArray;
        /**
         * Identifies the payload: 0 means none, otherwise it is the field number, 2 to 18, of the
         * object held in element_.
         */
        private int elementCase_;
        /**
         * Holds the payload object of the type chosen by elementCase_, or null when the case is 0.
         * Typed access goes through the getters, which check the case before casting.
         */
        private Object element_;
        /**
         * Field 1, written with tag 10. The empty string means absent. writeTo and
         * computeSerializedSize both call equals on it, so a null here makes them throw
         * NullPointerException.
         */
        public String version;

        
        /**
         * Double-checked lazy creation. The unlocked read keeps later calls lock-free, and the
         * second null test inside the library-wide lock stops two racing threads from each
         * creating an array. After the first call the same instance is returned each time, which
         * is harmless because a zero-length array has no elements to modify.
         */
        public static QYOneMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QYOneMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Starts from clear(), so version is the empty string and no payload is set. Encoding a
         * fresh instance therefore produces zero bytes.
         */
        public QYOneMessage() {
            clear();
        }

        /**
         * Callers can switch on this value, 0 or one of the *_FIELD_NUMBER constants, instead of
         * probing each hasX method in turn.
         */
        public int getElementCase() {
            return this.elementCase_;
        }

        /**
         * Resets both halves of the oneof pair together so they never disagree. After this call
         * writeTo emits no payload field, while version is still written if non-empty.
         */
        public QYOneMessage clearElement() {
            this.elementCase_ = 0;
            this.element_ = null;
            return this;
        }

        /**
         * True only while the shared slot holds a QMessage. Setting any other payload afterwards
         * makes this false, because all cases share element_.
         */
        public boolean hasMsg() {
            return this.elementCase_ == 2;
        }

        /**
         * A null argument reaches throw null, which the language turns into a
         * NullPointerException, so the slot never holds null under a non-zero case. Any payload of
         * another type already stored is discarded, since every case writes the same element_
         * field.
         */
        public QYOneMessage setMsg(QMessage value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 2;
            this.element_ = value;
            return this;
        }

        /**
         * Returns null instead of failing when another payload type is stored. For example, after
         * setAuth this getter gives null and no cast to QMessage is attempted.
         */
        public QMessage getMsg() {
            if (this.elementCase_ == 2) {
                return (QMessage) this.element_;
            }
            return null;
        }

        /**
         * Case 3 shares the slot with case 2, so hasMsg and hasMsgrsp can never both be true.
         */
        public boolean hasMsgrsp() {
            return this.elementCase_ == 3;
        }

        /**
         * Stored as case 3. writeTo then emits it under tag 26, which is field 3 with wire type 2.
         */
        public QYOneMessage setMsgrsp(QMessageResponse value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 3;
            this.element_ = value;
            return this;
        }

        /**
         * The case test comes before the cast, so a value stored by a different setter can never
         * cause a ClassCastException here.
         */
        public QMessageResponse getMsgrsp() {
            if (this.elementCase_ == 3) {
                return (QMessageResponse) this.element_;
            }
            return null;
        }

        /**
         * Case 4 is tested directly against elementCase_. No instanceof check is needed, because
         * the setters keep case and object in step.
         */
        public boolean hasAuth() {
            return this.elementCase_ == 4;
        }

        /**
         * Stored as case 4 and written under tag 34. Calling this after setPing, for example,
         * replaces the ping.
         */
        public QYOneMessage setAuth(QAuth value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 4;
            this.element_ = value;
            return this;
        }

        /**
         * Returns the stored QAuth itself, not a copy, so changes made through the result are seen
         * by a later writeTo.
         */
        public QAuth getAuth() {
            if (this.elementCase_ == 4) {
                return (QAuth) this.element_;
            }
            return null;
        }

        public boolean hasAuthrsp() {
            return this.elementCase_ == 5;
        }

        /**
         * Case 5, tag 42 on the wire.
         */
        public QYOneMessage setAuthrsp(QAuthResponse value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 5;
            this.element_ = value;
            return this;
        }

        /**
         * Returns null unless case 5 is current, including on a freshly constructed envelope where
         * the case is 0.
         */
        public QAuthResponse getAuthrsp() {
            if (this.elementCase_ == 5) {
                return (QAuthResponse) this.element_;
            }
            return null;
        }

        public boolean hasPing() {
            return this.elementCase_ == 6;
        }

        /**
         * Case 6, tag 50. QPing has only an mId string, so a ping with an empty mId still encodes
         * as tag 50 followed by length 0: two bytes in the envelope.
         */
        public QYOneMessage setPing(QPing value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 6;
            this.element_ = value;
            return this;
        }

        public QPing getPing() {
            if (this.elementCase_ == 6) {
                return (QPing) this.element_;
            }
            return null;
        }

        public boolean hasPong() {
            return this.elementCase_ == 7;
        }

        /**
         * Case 7, tag 58. As with setPing, the payload is written even when every field inside it
         * is at its default.
         */
        public QYOneMessage setPong(QPong value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 7;
            this.element_ = value;
            return this;
        }

        public QPong getPong() {
            if (this.elementCase_ == 7) {
                return (QPong) this.element_;
            }
            return null;
        }

        public boolean hasCmd() {
            return this.elementCase_ == 8;
        }

        /**
         * Case 8, tag 66.
         */
        public QYOneMessage setCmd(QCommand value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 8;
            this.element_ = value;
            return this;
        }

        /**
         * Gives the QCommand stored by setCmd or built by mergeFrom on tag 66, otherwise null.
         */
        public QCommand getCmd() {
            if (this.elementCase_ == 8) {
                return (QCommand) this.element_;
            }
            return null;
        }

        public boolean hasCmdrsp() {
            return this.elementCase_ == 9;
        }

        /**
         * Case 9, tag 74.
         */
        public QYOneMessage setCmdrsp(QCommandResponse value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 9;
            this.element_ = value;
            return this;
        }

        public QCommandResponse getCmdrsp() {
            if (this.elementCase_ == 9) {
                return (QCommandResponse) this.element_;
            }
            return null;
        }

        public boolean hasError() {
            return this.elementCase_ == 10;
        }

        /**
         * Case 10, tag 82.
         */
        public QYOneMessage setError(QError value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 10;
            this.element_ = value;
            return this;
        }

        public QError getError() {
            if (this.elementCase_ == 10) {
                return (QError) this.element_;
            }
            return null;
        }

        public boolean hasLogout() {
            return this.elementCase_ == 11;
        }

        /**
         * Case 11, tag 90.
         */
        public QYOneMessage setLogout(QLogout value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 11;
            this.element_ = value;
            return this;
        }

        public QLogout getLogout() {
            if (this.elementCase_ == 11) {
                return (QLogout) this.element_;
            }
            return null;
        }

        public boolean hasLogoutrsp() {
            return this.elementCase_ == 12;
        }

        /**
         * Case 12, tag 98.
         */
        public QYOneMessage setLogoutrsp(QLogoutResponse value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 12;
            this.element_ = value;
            return this;
        }

        public QLogoutResponse getLogoutrsp() {
            if (this.elementCase_ == 12) {
                return (QLogoutResponse) this.element_;
            }
            return null;
        }

        public boolean hasNotice() {
            return this.elementCase_ == 13;
        }

        /**
         * Case 13, tag 106.
         */
        public QYOneMessage setNotice(QNotice value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 13;
            this.element_ = value;
            return this;
        }

        public QNotice getNotice() {
            if (this.elementCase_ == 13) {
                return (QNotice) this.element_;
            }
            return null;
        }

        public boolean hasNoticersp() {
            return this.elementCase_ == 14;
        }

        /**
         * Case 14, tag 114.
         */
        public QYOneMessage setNoticersp(QNoticeResponse value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 14;
            this.element_ = value;
            return this;
        }

        public QNoticeResponse getNoticersp() {
            if (this.elementCase_ == 14) {
                return (QNoticeResponse) this.element_;
            }
            return null;
        }

        public boolean hasNeg() {
            return this.elementCase_ == 15;
        }

        /**
         * Case 15, tag 122. This is the highest payload tag that fits in a single varint byte,
         * since 122 is below 128.
         */
        public QYOneMessage setNeg(QNegotiation value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 15;
            this.element_ = value;
            return this;
        }

        public QNegotiation getNeg() {
            if (this.elementCase_ == 15) {
                return (QNegotiation) this.element_;
            }
            return null;
        }

        public boolean hasNegrsp() {
            return this.elementCase_ == 16;
        }

        /**
         * Case 16, tag 130. From here on the tag is 128 or more and takes two varint bytes, which
         * computeMessageSize already counts.
         */
        public QYOneMessage setNegrsp(QNegotiationResponse value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 16;
            this.element_ = value;
            return this;
        }

        public QNegotiationResponse getNegrsp() {
            if (this.elementCase_ == 16) {
                return (QNegotiationResponse) this.element_;
            }
            return null;
        }

        public boolean hasSignal() {
            return this.elementCase_ == 17;
        }

        /**
         * Case 17, tag 138.
         */
        public QYOneMessage setSignal(QSignal value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 17;
            this.element_ = value;
            return this;
        }

        public QSignal getSignal() {
            if (this.elementCase_ == 17) {
                return (QSignal) this.element_;
            }
            return null;
        }

        public boolean hasSignalResponse() {
            return this.elementCase_ == 18;
        }

        /**
         * Case 18, tag 146, the last payload case.
         */
        public QYOneMessage setSignalResponse(QSignalResponse value) {
            if (value == null) {
                throw null;
            }
            this.elementCase_ = 18;
            this.element_ = value;
            return this;
        }

        public QSignalResponse getSignalResponse() {
            if (this.elementCase_ == 18) {
                return (QSignalResponse) this.element_;
            }
            return null;
        }

        /**
         * Resets to the freshly constructed state. Setting cachedSize to -1 marks the size as
         * unknown, so the next getSerializedSize recomputes it rather than reusing a figure from
         * before the reset.
         */
        public QYOneMessage clear() {
            this.version = "";
            clearElement();
            this.cachedSize = -1;
            return this;
        }

        /**
         * Emits version first under tag 10, then the one payload whose case matches. At most one
         * of the seventeen tests can succeed, because elementCase_ holds a single value. Nested
         * payloads are length-prefixed with their cached size, so a size computation must come
         * first; MessageNano.toByteArray does this by calling getSerializedSize before writeTo.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.version.equals("")) {
                output.writeString(1, this.version);
            }
            // Each branch casts only to MessageNano, which every payload type extends, so the same
            // call shape serves all cases.
            if (this.elementCase_ == 2) {
                output.writeMessage(2, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 3) {
                output.writeMessage(3, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 4) {
                output.writeMessage(4, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 5) {
                output.writeMessage(5, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 6) {
                output.writeMessage(6, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 7) {
                output.writeMessage(7, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 8) {
                output.writeMessage(8, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 9) {
                output.writeMessage(9, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 10) {
                output.writeMessage(10, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 11) {
                output.writeMessage(11, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 12) {
                output.writeMessage(12, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 13) {
                output.writeMessage(13, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 14) {
                output.writeMessage(14, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 15) {
                output.writeMessage(15, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 16) {
                output.writeMessage(16, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 17) {
                output.writeMessage(17, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 18) {
                output.writeMessage(18, (MessageNano) this.element_);
            }
            // Hands over to the MessageNano base after the declared fields. computeSerializedSize
            // likewise starts from super.computeSerializedSize, keeping both methods in step.
            super.writeTo(output);
        }

        /**
         * Mirrors writeTo branch for branch, so the count matches the bytes written. For example,
         * version "v1" plus an empty QPing gives 1 tag byte + 1 length byte + 2 characters for
         * field 1, then 1 + 1 + 0 for field 6: 6 bytes in total.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.version.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.version);
            }
            if (this.elementCase_ == 2) {
                size += CodedOutputByteBufferNano.computeMessageSize(2, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 3) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 4) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 5) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 6) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 7) {
                size += CodedOutputByteBufferNano.computeMessageSize(7, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 8) {
                size += CodedOutputByteBufferNano.computeMessageSize(8, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 9) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 10) {
                size += CodedOutputByteBufferNano.computeMessageSize(10, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 11) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 12) {
                size += CodedOutputByteBufferNano.computeMessageSize(12, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 13) {
                size += CodedOutputByteBufferNano.computeMessageSize(13, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 14) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 15) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 16) {
                size += CodedOutputByteBufferNano.computeMessageSize(16, (MessageNano) this.element_);
            }
            if (this.elementCase_ == 17) {
                size += CodedOutputByteBufferNano.computeMessageSize(17, (MessageNano) this.element_);
            }
            // The last case returns directly. Adding and then returning would give the same total;
            // the other classes handle their final field the same way.
            if (this.elementCase_ == 18) {
                return size + CodedOutputByteBufferNano.computeMessageSize(18, (MessageNano) this.element_);
            }
            return size;
        }

        /**
         * Reads tag after tag until readTag returns 0, which happens at the end of the input or at
         * a limit pushed by an enclosing readMessage. version keeps the last value seen. A payload
         * merges into the existing object when its case is already set and otherwise starts from a
         * new object, so a later payload of a different type replaces an earlier one.
         */
        public QYOneMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2. A repeated version field overwrites the
                    // earlier string.
                    case 10:
                        this.version = input.readString();
                        break;
                    // Tag 18 is field 2. If case 2 is already set, the existing QMessage is reused
                    // and a second occurrence merges into the first. Any other payload is dropped
                    // in favour of a new QMessage.
                    case 18:
                        if (this.elementCase_ != 2) {
                            this.element_ = new QMessage();
                        }
                        // readMessage reads the length prefix, limits the input to that many
                        // bytes, and runs the payload's own mergeFrom inside the limit. That inner
                        // loop therefore sees tag 0 exactly where the nested message ends.
                        input.readMessage((MessageNano) this.element_);
                        // The case is set after the nested read, so once readMessage returns, case
                        // and object agree again.
                        this.elementCase_ = 2;
                        break;
                    case 26:
                        if (this.elementCase_ != 3) {
                            this.element_ = new QMessageResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 3;
                        break;
                    case 34:
                        if (this.elementCase_ != 4) {
                            this.element_ = new QAuth();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 4;
                        break;
                    case 42:
                        if (this.elementCase_ != 5) {
                            this.element_ = new QAuthResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 5;
                        break;
                    case 50:
                        if (this.elementCase_ != 6) {
                            this.element_ = new QPing();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 6;
                        break;
                    case 58:
                        if (this.elementCase_ != 7) {
                            this.element_ = new QPong();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 7;
                        break;
                    case 66:
                        if (this.elementCase_ != 8) {
                            this.element_ = new QCommand();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 8;
                        break;
                    case 74:
                        if (this.elementCase_ != 9) {
                            this.element_ = new QCommandResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 9;
                        break;
                    case 82:
                        if (this.elementCase_ != 10) {
                            this.element_ = new QError();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 10;
                        break;
                    case 90:
                        if (this.elementCase_ != 11) {
                            this.element_ = new QLogout();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 11;
                        break;
                    case 98:
                        if (this.elementCase_ != 12) {
                            this.element_ = new QLogoutResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 12;
                        break;
                    case 106:
                        if (this.elementCase_ != 13) {
                            this.element_ = new QNotice();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 13;
                        break;
                    case 114:
                        if (this.elementCase_ != 14) {
                            this.element_ = new QNoticeResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 14;
                        break;
                    case 122:
                        if (this.elementCase_ != 15) {
                            this.element_ = new QNegotiation();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 15;
                        break;
                    // Tag 130 is field 16 (16 × 8 + 2). readTag returns it as one int, even though
                    // it took two bytes on the wire.
                    case 130:
                        if (this.elementCase_ != 16) {
                            this.element_ = new QNegotiationResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 16;
                        break;
                    case 138:
                        if (this.elementCase_ != 17) {
                            this.element_ = new QSignal();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 17;
                        break;
                    case 146:
                        if (this.elementCase_ != 18) {
                            this.element_ = new QSignalResponse();
                        }
                        input.readMessage((MessageNano) this.element_);
                        this.elementCase_ = 18;
                        break;
                    // Unknown tags are skipped by parseUnknownField and not kept, so re-encoding
                    // this object drops them. The call returns false for an end-group tag, which
                    // ends this message's parse at that point.
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Parses one complete buffer. MessageNano.mergeFrom also checks that parsing stopped at
         * tag 0, so input that ends on an end-group tag is rejected with
         * InvalidProtocolBufferNanoException. An empty array gives a cleared envelope with no
         * payload.
         */
        public static QYOneMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QYOneMessage) MessageNano.mergeFrom(new QYOneMessage(), data);
        }

        /**
         * Reads from the stream's current position until the input or a limit set by the caller
         * ends. Unlike the byte-array variant, it has no final tag check.
         */
        public static QYOneMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QYOneMessage().mergeFrom(input);
        }
    }


    /**
     * Sixteen fields numbered 1 to 16: strings, int32 and int64 scalars, and six nested messages
     * (QMessageTypeInfo, two QUIDs, QMessageHint, QMessageReceipt and QMessageRequest). Nested
     * fields stay null until set or read, and null means absent on the wire. On read, sessionType
     * and encType are range-checked against the QSessionType and QEncrypType values; category is
     * not.
     */
    final class QMessage extends MessageNano {
        private static volatile QMessage[] _emptyArray;
        public String bodyContent;
        public String businessType;
        /**
         * Field 16, int32. mergeFrom stores it as read, with no range check.
         */
        public int category;
        /**
         * Field 8, int64, written as a plain varint. Zero is the absent value, and a negative
         * value would take ten varint bytes.
         */
        public long createTime;
        /**
         * Field 13. Values read from the wire are limited to the QEncrypType range 0 to 4; a value
         * assigned directly is written as given.
         */
        public int encType;
        public QUID from;
        /**
         * Field 7, int64. A value of 0 is not written.
         */
        public long gid;
        public String mId;
        public String messageId;
        /**
         * Field 9, nested QMessageHint. Its own defaults make pushswitch true even when the hint
         * arrives with no fields.
         */
        public QMessageHint msgHint;
        public QMessageReceipt msgReceipt;
        public QMessageRequest msgRequest;
        public QMessageTypeInfo msgTypeInfo;
        /**
         * Field 4. mergeFrom accepts only 0 to 3, the QSessionType values.
         */
        public int sessionType;
        /**
         * Field 10, int64, omitted when 0.
         */
        public long storeId;
        public QUID to;

        
        /**
         * Shares the library-wide lock with every other class's emptyArray, so first-time creation
         * in different classes is serialized on one monitor.
         */
        public static QMessage[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessage[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * clear() leaves every string empty rather than null. writeTo relies on this when it calls
         * equals on each string field.
         */
        public QMessage() {
            clear();
        }

        /**
         * Nested messages are dropped by reference, not cleared in place, so an object previously
         * assigned here is left unchanged for anyone else holding it.
         */
        public QMessage clear() {
            this.mId = "";
            this.messageId = "";
            this.msgTypeInfo = null;
            this.sessionType = 0;
            this.from = null;
            this.to = null;
            this.gid = 0;
            this.createTime = 0;
            this.msgHint = null;
            this.storeId = 0;
            this.bodyContent = "";
            this.businessType = "";
            this.encType = 0;
            this.msgReceipt = null;
            this.msgRequest = null;
            this.category = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes fields in field-number order from 1 to 16. Tags range from 10 for mId up to 128
         * for category, which is the only two-byte tag in this class.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }
            if (this.msgTypeInfo != null) {
                output.writeMessage(3, this.msgTypeInfo);
            }
            // Zero is the default and is not written, so a reader cannot tell an explicit 0 from
            // an absent field; reading back yields 0 either way.
            if (this.sessionType != 0) {
                output.writeInt32(4, this.sessionType);
            }
            // Sender and recipient are separate QUID instances. Each is written whenever it is
            // non-null, even if all of its strings are empty, in which case it costs 2 bytes.
            if (this.from != null) {
                output.writeMessage(5, this.from);
            }
            if (this.to != null) {
                output.writeMessage(6, this.to);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            if (this.createTime != 0) {
                output.writeInt64(8, this.createTime);
            }
            if (this.msgHint != null) {
                output.writeMessage(9, this.msgHint);
            }
            if (this.storeId != 0) {
                output.writeInt64(10, this.storeId);
            }
            if (!this.bodyContent.equals("")) {
                output.writeString(11, this.bodyContent);
            }
            if (!this.businessType.equals("")) {
                output.writeString(12, this.businessType);
            }
            if (this.encType != 0) {
                output.writeInt32(13, this.encType);
            }
            if (this.msgReceipt != null) {
                output.writeMessage(14, this.msgReceipt);
            }
            if (this.msgRequest != null) {
                output.writeMessage(15, this.msgRequest);
            }
            if (this.category != 0) {
                output.writeInt32(16, this.category);
            }
            super.writeTo(output);
        }

        /**
         * Counts the same fields under the same conditions as writeTo. For example, a message with
         * only mId "ab" set costs 1 tag byte + 1 length byte + 2 bytes = 4.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }
            if (this.msgTypeInfo != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.msgTypeInfo);
            }
            if (this.sessionType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.sessionType);
            }
            if (this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }
            if (this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            if (this.createTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.createTime);
            }
            if (this.msgHint != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(9, this.msgHint);
            }
            if (this.storeId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(10, this.storeId);
            }
            if (!this.bodyContent.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(11, this.bodyContent);
            }
            if (!this.businessType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(12, this.businessType);
            }
            if (this.encType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(13, this.encType);
            }
            if (this.msgReceipt != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(14, this.msgReceipt);
            }
            if (this.msgRequest != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(15, this.msgRequest);
            }
            // The tag for field 16 takes two bytes, and computeInt32Size counts both.
            if (this.category != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(16, this.category);
            }
            return size;
        }

        /**
         * Scalars overwrite on each occurrence. Nested message fields are created the first time
         * they appear and merged into afterwards, so two occurrences of field 5 combine into one
         * QUID, with the later strings winning.
         */
        public QMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    case 26:
                        if (this.msgTypeInfo == null) {
                            this.msgTypeInfo = new QMessageTypeInfo();
                        }
                        input.readMessage(this.msgTypeInfo);
                        break;
                    // Tag 32 is field 4 as a varint. Values outside 0 to 3 are read and dropped,
                    // leaving sessionType unchanged; for example, reading 7 after an earlier 2
                    // keeps 2.
                    case 32:
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.sessionType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 42:
                        if (this.from == null) {
                            this.from = new QUID();
                        }
                        input.readMessage(this.from);
                        break;
                    case 50:
                        if (this.to == null) {
                            this.to = new QUID();
                        }
                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    case 64:
                        this.createTime = input.readInt64();
                        break;
                    case 74:
                        if (this.msgHint == null) {
                            this.msgHint = new QMessageHint();
                        }
                        input.readMessage(this.msgHint);
                        break;
                    case 80:
                        this.storeId = input.readInt64();
                        break;
                    case 90:
                        this.bodyContent = input.readString();
                        break;
                    case 98:
                        this.businessType = input.readString();
                        break;
                    // Tag 104 is field 13 as a varint. Only 0 to 4 are stored, matching
                    // QEncrypType.
                    case 104:
                        int value2 = input.readInt32();
                        switch (value2) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                this.encType = value2;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 114:
                        if (this.msgReceipt == null) {
                            this.msgReceipt = new QMessageReceipt();
                        }
                        input.readMessage(this.msgReceipt);
                        break;
                    case 122:
                        if (this.msgRequest == null) {
                            this.msgRequest = new QMessageRequest();
                        }
                        input.readMessage(this.msgRequest);
                        break;
                    // Tag 128 is field 16 as a varint. Unlike the two range-checked fields above,
                    // any int is accepted.
                    case 128:
                        this.category = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * For example, a two-byte input of tag 32 followed by 1 yields a message with sessionType
         * 1 and every other field at its default.
         */
        public static QMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QMessage) MessageNano.mergeFrom(new QMessage(), data);
        }

        /**
         * Suited to reading a QMessage from a stream the caller has already positioned or limited.
         */
        public static QMessage parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessage().mergeFrom(input);
        }

        /**
         * The values mergeFrom accepts for encType: 0 to 4 inclusive, each listed once here.
         */
        public interface QEncrypType {
            public static final int AES128 = 2;
            public static final int AES256 = 1;
            public static final int AES256_New = 3;
            public static final int NONE = 0;
            public static final int RSA = 4;
        }

        /**
         * The four values, 0 to 3, that mergeFrom keeps for sessionType, both here and in
         * QMessageResponse.
         */
        public interface QSessionType {
            public static final int Group = 1;
            public static final int P2P = 0;
            public static final int Room = 3;
            public static final int SYNC = 2;
        }
    }


    /**
     * Twelve fields. The layout matches QNotice except that field 2 is cmdId and type accepts 1 to
     * 6 instead of 1 to 5. type defaults to 1, so 1 is the value that writeTo omits, unlike the
     * zero defaults of the other numeric fields.
     */
    final class QCommand extends MessageNano {
        private static volatile QCommand[] _emptyArray;
        public String business;
        public int category;
        public String cmdId;
        public String content;
        public long createTime;
        public String extTypeName;
        public QUID from;
        public long gid;
        public String mId;
        /**
         * Field 4, nested QModule; null means absent.
         */
        public QModule modu;
        public QUID to;
        /**
         * Field 8. Defaults to 1 (QCommandType.CUSTOM), and mergeFrom keeps only 1 to 6.
         */
        public int type;

        
        public static QCommand[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QCommand[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QCommand() {
            clear();
        }

        /**
         * type is reset to 1, not 0, matching the value writeTo treats as absent; a 0 here would
         * make a fresh command write field 8.
         */
        public QCommand clear() {
            this.mId = "";
            this.cmdId = "";
            this.business = "";
            this.modu = null;
            this.from = null;
            this.to = null;
            this.gid = 0;
            this.type = 1;
            this.extTypeName = "";
            this.content = "";
            this.createTime = 0;
            this.category = 0;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Field 8 is skipped when type equals 1, so a reader starting from clear() gets 1 back. A
         * command with type 5 writes tag 64 and the byte 5.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                output.writeString(2, this.cmdId);
            }
            if (!this.business.equals("")) {
                output.writeString(3, this.business);
            }
            if (this.modu != null) {
                output.writeMessage(4, this.modu);
            }
            if (this.from != null) {
                output.writeMessage(5, this.from);
            }
            if (this.to != null) {
                output.writeMessage(6, this.to);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            if (this.type != 1) {
                output.writeInt32(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                output.writeString(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                output.writeString(10, this.content);
            }
            if (this.createTime != 0) {
                output.writeInt64(11, this.createTime);
            }
            if (this.category != 0) {
                output.writeInt32(12, this.category);
            }
            super.writeTo(output);
        }

        /**
         * A command holding only type 6 costs 2 bytes, one for tag 64 and one for the varint 6. At
         * the default type 1 it costs nothing.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.cmdId);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.business);
            }
            if (this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.modu);
            }
            if (this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }
            if (this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.content);
            }
            if (this.createTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.createTime);
            }
            if (this.category != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(12, this.category);
            }
            return size;
        }

        /**
         * Tag 64 (field 8 as a varint) stores only 1 to 6. Tags 88 and 96 are fields 11 and 12 as
         * varints, and the remaining length-delimited tags are strings or nested messages.
         */
        public QCommand mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.cmdId = input.readString();
                        break;
                    case 26:
                        this.business = input.readString();
                        break;
                    case 34:
                        if (this.modu == null) {
                            this.modu = new QModule();
                        }
                        input.readMessage(this.modu);
                        break;
                    case 42:
                        if (this.from == null) {
                            this.from = new QUID();
                        }
                        input.readMessage(this.from);
                        break;
                    case 50:
                        if (this.to == null) {
                            this.to = new QUID();
                        }
                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    // Out-of-range command types such as 0 or 7 are consumed and dropped, leaving
                    // the previous type, which is 1 for a fresh object.
                    case 64:
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 74:
                        this.extTypeName = input.readString();
                        break;
                    case 82:
                        this.content = input.readString();
                        break;
                    case 88:
                        this.createTime = input.readInt64();
                        break;
                    case 96:
                        this.category = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * An empty array yields a command with type 1 and all other fields at their defaults.
         */
        public static QCommand parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QCommand) MessageNano.mergeFrom(new QCommand(), data);
        }

        public static QCommand parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QCommand().mergeFrom(input);
        }

        /**
         * The values 1 to 6 accepted for type. CUSTOM, with value 1, is the default that writeTo
         * omits.
         */
        public interface QCommandType {
            public static final int CUSTOM = 1;
            public static final int DELETE = 6;
            public static final int KICKOFF = 3;
            public static final int QUERY = 5;
            public static final int REVOKE = 2;
            public static final int UPLOADLOG = 4;
        }
    }


    /**
     * Four string fields, numbered 1 to 4. code is a string here, not a number, and each empty
     * string is left out of the encoding.
     */
    final class QCommandResponse extends MessageNano {
        private static volatile QCommandResponse[] _emptyArray;
        public String cmdId;
        public String code;
        public String data;
        public String mId;

        
        public static QCommandResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QCommandResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QCommandResponse() {
            clear();
        }

        /**
         * All four strings become empty, so a cleared response encodes to zero bytes.
         */
        public QCommandResponse clear() {
            this.mId = "";
            this.cmdId = "";
            this.code = "";
            this.data = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                output.writeString(2, this.cmdId);
            }
            if (!this.code.equals("")) {
                output.writeString(3, this.code);
            }
            if (!this.data.equals("")) {
                output.writeString(4, this.data);
            }
            super.writeTo(output);
        }

        /**
         * For example, mId "m1" and code "0" give 4 + 3 = 7 bytes: each field costs one tag byte,
         * one length byte and its characters.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.cmdId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.cmdId);
            }
            if (!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.code);
            }
            if (!this.data.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(4, this.data);
            }
            return size;
        }

        /**
         * Tags 10, 18, 26 and 34 are fields 1 to 4 with wire type 2. Later occurrences overwrite
         * earlier ones.
         */
        public QCommandResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.cmdId = input.readString();
                        break;
                    case 26:
                        this.code = input.readString();
                        break;
                    case 34:
                        this.data = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QCommandResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QCommandResponse) MessageNano.mergeFrom(new QCommandResponse(), data);
        }

        public static QCommandResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QCommandResponse().mergeFrom(input);
        }
    }


    /**
     * Six fields. type defaults to 1, and only 1 to 5, the QErrorType values, are kept on read.
     * modu is field 3 here, whereas QCommand and QNotice carry it at field 4.
     */
    final class QError extends MessageNano {
        private static volatile QError[] _emptyArray;
        public String business;
        public String errorInfo;
        public String extTypeName;
        public String mId;
        public QModule modu;
        public int type;

        
        public static QError[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QError[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QError() {
            clear();
        }

        /**
         * type returns to 1 and modu to null, so a cleared error writes nothing.
         */
        public QError clear() {
            this.mId = "";
            this.business = "";
            this.modu = null;
            this.type = 1;
            this.extTypeName = "";
            this.errorInfo = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.business.equals("")) {
                output.writeString(2, this.business);
            }
            if (this.modu != null) {
                output.writeMessage(3, this.modu);
            }
            // type 1 is omitted. For example, type 4 is written as tag 32 followed by the byte 4.
            if (this.type != 1) {
                output.writeInt32(4, this.type);
            }
            if (!this.extTypeName.equals("")) {
                output.writeString(5, this.extTypeName);
            }
            if (!this.errorInfo.equals("")) {
                output.writeString(6, this.errorInfo);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.business);
            }
            if (this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(3, this.modu);
            }
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.type);
            }
            if (!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.extTypeName);
            }
            if (!this.errorInfo.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(6, this.errorInfo);
            }
            return size;
        }

        /**
         * Field numbers differ from QCommand even where names match; business, for instance, is
         * tag 18 here and tag 26 there.
         */
        public QError mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.business = input.readString();
                        break;
                    case 26:
                        if (this.modu == null) {
                            this.modu = new QModule();
                        }
                        input.readMessage(this.modu);
                        break;
                    // Tag 32 is field 4 as a varint here. Values 1 to 5 are stored and anything
                    // else is ignored.
                    case 32:
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 42:
                        this.extTypeName = input.readString();
                        break;
                    case 50:
                        this.errorInfo = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QError parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QError) MessageNano.mergeFrom(new QError(), data);
        }

        public static QError parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QError().mergeFrom(input);
        }

        /**
         * The five values, 1 to 5, that mergeFrom keeps for type. CUSTOM, with value 1, is the
         * omitted default.
         */
        public interface QErrorType {
            public static final int CONFLICT = 4;
            public static final int CUSTOM = 1;
            public static final int NOGROUP = 3;
            public static final int NOTAUTH = 5;
            public static final int NOTINGROUP = 2;
        }
    }


    /**
     * Eleven fields: nine strings, plus a nested QDevice at field 5 and a nested QAuthExt at field
     * 11. No field is range-checked on read, and every string, authstr included, is read and
     * written unchanged by this class.
     */
    final class QAuth extends MessageNano {
        private static volatile QAuth[] _emptyArray;
        public String appVersion;
        public QAuthExt authExt;
        public String authstr;
        public String business;
        public QDevice device;
        public String domain;
        public String extra;
        public String loginType;
        public String mId;
        public String type;
        public String userId;

        
        public static QAuth[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QAuth[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QAuth() {
            clear();
        }

        /**
         * device and authExt become null, so neither is written until assigned or read.
         */
        public QAuth clear() {
            this.mId = "";
            this.type = "";
            this.userId = "";
            this.authstr = "";
            this.device = null;
            this.loginType = "";
            this.business = "";
            this.domain = "";
            this.extra = "";
            this.appVersion = "";
            this.authExt = null;
            this.cachedSize = -1;
            return this;
        }

        /**
         * Writes in field order 1 to 11. authExt, at field 11 with tag 90, is the last field
         * written.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.type.equals("")) {
                output.writeString(2, this.type);
            }
            if (!this.userId.equals("")) {
                output.writeString(3, this.userId);
            }
            if (!this.authstr.equals("")) {
                output.writeString(4, this.authstr);
            }
            if (this.device != null) {
                output.writeMessage(5, this.device);
            }
            if (!this.loginType.equals("")) {
                output.writeString(6, this.loginType);
            }
            if (!this.business.equals("")) {
                output.writeString(7, this.business);
            }
            if (!this.domain.equals("")) {
                output.writeString(8, this.domain);
            }
            if (!this.extra.equals("")) {
                output.writeString(9, this.extra);
            }
            if (!this.appVersion.equals("")) {
                output.writeString(10, this.appVersion);
            }
            if (this.authExt != null) {
                output.writeMessage(11, this.authExt);
            }
            super.writeTo(output);
        }

        /**
         * A nested QDevice with all strings empty still counts 2 bytes here, because only a null
         * reference skips field 5.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.type.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
            }
            if (!this.userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.userId);
            }
            if (!this.authstr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.authstr);
            }
            if (this.device != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.device);
            }
            if (!this.loginType.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.loginType);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(7, this.business);
            }
            if (!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, this.domain);
            }
            if (!this.extra.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extra);
            }
            if (!this.appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.appVersion);
            }
            if (this.authExt != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(11, this.authExt);
            }
            return size;
        }

        /**
         * device and authExt are created the first time they appear and merged into afterwards.
         * The string fields at tags 10, 18, 26, 34, 50, 58, 66, 74 and 82 are overwritten by each
         * occurrence.
         */
        public QAuth mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.type = input.readString();
                        break;
                    case 26:
                        this.userId = input.readString();
                        break;
                    case 34:
                        this.authstr = input.readString();
                        break;
                    case 42:
                        if (this.device == null) {
                            this.device = new QDevice();
                        }
                        input.readMessage(this.device);
                        break;
                    case 50:
                        this.loginType = input.readString();
                        break;
                    case 58:
                        this.business = input.readString();
                        break;
                    case 66:
                        this.domain = input.readString();
                        break;
                    case 74:
                        this.extra = input.readString();
                        break;
                    case 82:
                        this.appVersion = input.readString();
                        break;
                    case 90:
                        if (this.authExt == null) {
                            this.authExt = new QAuthExt();
                        }
                        input.readMessage(this.authExt);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * Rejects truncated input with InvalidProtocolBufferNanoException, for example a length
         * prefix larger than the remaining bytes.
         */
        public static QAuth parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QAuth) MessageNano.mergeFrom(new QAuth(), data);
        }

        public static QAuth parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuth().mergeFrom(input);
        }
    }


    /**
     * Three fields: the string qypid and two longs, ip and ts, which use the unsigned 64-bit
     * varint encoding. Java has no unsigned long, so a value read with the top bit set appears
     * negative here, and any negative value written takes the full ten varint bytes.
     */
    final class QAuthExt extends MessageNano {
        private static volatile QAuthExt[] _emptyArray;
        public long ip;
        public String qypid;
        public long ts;

        
        public static QAuthExt[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QAuthExt[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QAuthExt() {
            clear();
        }

        /**
         * Both longs reset to 0, the value writeTo treats as absent.
         */
        public QAuthExt clear() {
            this.qypid = "";
            this.ip = 0;
            this.ts = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.qypid.equals("")) {
                output.writeString(1, this.qypid);
            }
            // Zero is omitted. For example, ip 300 is written as tag 16 followed by the two varint
            // bytes 0xAC 0x02.
            if (this.ip != 0) {
                output.writeUInt64(2, this.ip);
            }
            if (this.ts != 0) {
                output.writeUInt64(3, this.ts);
            }
            super.writeTo(output);
        }

        /**
         * For ts 300 alone, the size is 3: one tag byte and two value bytes.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.qypid.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.qypid);
            }
            if (this.ip != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(2, this.ip);
            }
            if (this.ts != 0) {
                return size + CodedOutputByteBufferNano.computeUInt64Size(3, this.ts);
            }
            return size;
        }

        /**
         * Tags 16 and 24 are fields 2 and 3 as varints. Tag 10 is the string at field 1.
         */
        public QAuthExt mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.qypid = input.readString();
                        break;
                    case 16:
                        this.ip = input.readUInt64();
                        break;
                    case 24:
                        this.ts = input.readUInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QAuthExt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QAuthExt) MessageNano.mergeFrom(new QAuthExt(), data);
        }

        public static QAuthExt parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuthExt().mergeFrom(input);
        }
    }


    /**
     * Seven fields: six strings, plus timestamp as an unsigned 64-bit varint at field 6.
     */
    final class QAuthResponse extends MessageNano {
        private static volatile QAuthResponse[] _emptyArray;
        public String authStr;
        public String code;
        public String hydratoken;
        public String mId;
        public String msg;
        public String sessionId;
        public long timestamp;

        
        public static QAuthResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QAuthResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QAuthResponse() {
            clear();
        }

        /**
         * timestamp resets to 0 and every string to empty, so a cleared response encodes to zero
         * bytes.
         */
        public QAuthResponse clear() {
            this.mId = "";
            this.code = "";
            this.msg = "";
            this.authStr = "";
            this.sessionId = "";
            this.timestamp = 0;
            this.hydratoken = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.code.equals("")) {
                output.writeString(2, this.code);
            }
            if (!this.msg.equals("")) {
                output.writeString(3, this.msg);
            }
            if (!this.authStr.equals("")) {
                output.writeString(4, this.authStr);
            }
            if (!this.sessionId.equals("")) {
                output.writeString(5, this.sessionId);
            }
            // timestamp uses writeUInt64, where QMessage's createTime uses writeInt64. For
            // non-negative values both produce the same bytes.
            if (this.timestamp != 0) {
                output.writeUInt64(6, this.timestamp);
            }
            if (!this.hydratoken.equals("")) {
                output.writeString(7, this.hydratoken);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.code.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
            }
            if (!this.msg.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.msg);
            }
            if (!this.authStr.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.authStr);
            }
            if (!this.sessionId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.sessionId);
            }
            if (this.timestamp != 0) {
                size += CodedOutputByteBufferNano.computeUInt64Size(6, this.timestamp);
            }
            if (!this.hydratoken.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(7, this.hydratoken);
            }
            return size;
        }

        /**
         * Tag 48 is field 6 as a varint (timestamp). Tag 58 is field 7, hydratoken.
         */
        public QAuthResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.code = input.readString();
                        break;
                    case 26:
                        this.msg = input.readString();
                        break;
                    case 34:
                        this.authStr = input.readString();
                        break;
                    case 42:
                        this.sessionId = input.readString();
                        break;
                    case 48:
                        this.timestamp = input.readUInt64();
                        break;
                    case 58:
                        this.hydratoken = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QAuthResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QAuthResponse) MessageNano.mergeFrom(new QAuthResponse(), data);
        }

        public static QAuthResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QAuthResponse().mergeFrom(input);
        }
    }


    /**
     * Seven string fields, numbered 1 to 7, with empty meaning absent. The class performs no
     * validation of their contents.
     */
    final class QDevice extends MessageNano {
        private static volatile QDevice[] _emptyArray;
        public String deviceId;
        public String deviceModel;
        public String deviceName;
        public String os;
        public String platform;
        public String pushDevice;
        public String pushToken;

        
        public static QDevice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QDevice[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QDevice() {
            clear();
        }

        /**
         * Every string resets to empty, so only fields later given text are encoded.
         */
        public QDevice clear() {
            this.deviceId = "";
            this.deviceModel = "";
            this.platform = "";
            this.os = "";
            this.pushToken = "";
            this.pushDevice = "";
            this.deviceName = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.deviceId.equals("")) {
                output.writeString(1, this.deviceId);
            }
            if (!this.deviceModel.equals("")) {
                output.writeString(2, this.deviceModel);
            }
            if (!this.platform.equals("")) {
                output.writeString(3, this.platform);
            }
            if (!this.os.equals("")) {
                output.writeString(4, this.os);
            }
            if (!this.pushToken.equals("")) {
                output.writeString(5, this.pushToken);
            }
            if (!this.pushDevice.equals("")) {
                output.writeString(6, this.pushDevice);
            }
            if (!this.deviceName.equals("")) {
                output.writeString(7, this.deviceName);
            }
            super.writeTo(output);
        }

        /**
         * A device with only deviceId "d" set is 3 bytes: tag 10, length 1 and one character.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.deviceId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.deviceId);
            }
            if (!this.deviceModel.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceModel);
            }
            if (!this.platform.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.platform);
            }
            if (!this.os.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.os);
            }
            if (!this.pushToken.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, this.pushToken);
            }
            if (!this.pushDevice.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.pushDevice);
            }
            if (!this.deviceName.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(7, this.deviceName);
            }
            return size;
        }

        /**
         * Each of tags 10 to 58 in steps of 8 is a string field, and the last occurrence wins.
         */
        public QDevice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.deviceId = input.readString();
                        break;
                    case 18:
                        this.deviceModel = input.readString();
                        break;
                    case 26:
                        this.platform = input.readString();
                        break;
                    case 34:
                        this.os = input.readString();
                        break;
                    case 42:
                        this.pushToken = input.readString();
                        break;
                    case 50:
                        this.pushDevice = input.readString();
                        break;
                    case 58:
                        this.deviceName = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QDevice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QDevice) MessageNano.mergeFrom(new QDevice(), data);
        }

        public static QDevice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QDevice().mergeFrom(input);
        }
    }


    /**
     * Two strings: mId at field 1 and sessionId at field 2.
     */
    final class QLogout extends MessageNano {
        private static volatile QLogout[] _emptyArray;
        public String mId;
        public String sessionId;

        
        public static QLogout[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QLogout[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QLogout() {
            clear();
        }

        public QLogout clear() {
            this.mId = "";
            this.sessionId = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.sessionId.equals("")) {
                output.writeString(2, this.sessionId);
            }
            super.writeTo(output);
        }

        /**
         * With both strings empty the size is 0, so a default QLogout payload inside the envelope
         * encodes as just tag 90 and length 0.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.sessionId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.sessionId);
            }
            return size;
        }

        /**
         * Tag 18 carries sessionId. Any other tag except 10 and 0 is skipped.
         */
        public QLogout mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.sessionId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QLogout parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QLogout) MessageNano.mergeFrom(new QLogout(), data);
        }

        public static QLogout parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QLogout().mergeFrom(input);
        }
    }


    /**
     * Two strings, mId and code, at fields 1 and 2. QLogout uses the same tags, so bytes of one
     * parse as the other, with code taking the place of sessionId.
     */
    final class QLogoutResponse extends MessageNano {
        private static volatile QLogoutResponse[] _emptyArray;
        public String code;
        public String mId;

        
        public static QLogoutResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QLogoutResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QLogoutResponse() {
            clear();
        }

        public QLogoutResponse clear() {
            this.mId = "";
            this.code = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.code.equals("")) {
                output.writeString(2, this.code);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.code.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.code);
            }
            return size;
        }

        /**
         * Tag 18 is code. Like every class here, this loop returns at tag 0 or on an end-group
         * tag.
         */
        public QLogoutResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.code = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QLogoutResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QLogoutResponse) MessageNano.mergeFrom(new QLogoutResponse(), data);
        }

        public static QLogoutResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QLogoutResponse().mergeFrom(input);
        }
    }


    /**
     * Three fields: messageType and privacyType are int32 varints with range checks (0 to 14 and 0
     * to 1), and typeName is a string at field 2.
     */
    final class QMessageTypeInfo extends MessageNano {
        private static volatile QMessageTypeInfo[] _emptyArray;
        public int messageType;
        public int privacyType;
        public String typeName;

        
        public static QMessageTypeInfo[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageTypeInfo[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QMessageTypeInfo() {
            clear();
        }

        /**
         * messageType 0 is QMessageType.UNKNOWN and privacyType 0 is PUBLIC, so a cleared instance
         * writes nothing.
         */
        public QMessageTypeInfo clear() {
            this.messageType = 0;
            this.typeName = "";
            this.privacyType = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.messageType != 0) {
                output.writeInt32(1, this.messageType);
            }
            if (!this.typeName.equals("")) {
                output.writeString(2, this.typeName);
            }
            if (this.privacyType != 0) {
                output.writeInt32(3, this.privacyType);
            }
            super.writeTo(output);
        }

        /**
         * For example, messageType 5 with privacyType 1 costs 2 + 2 = 4 bytes: tags 8 and 24, each
         * followed by a one-byte value.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.messageType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, this.messageType);
            }
            if (!this.typeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.typeName);
            }
            if (this.privacyType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(3, this.privacyType);
            }
            return size;
        }

        /**
         * Tag 8 is field 1 as a varint; values 0 to 14 inclusive are kept, so 15 or -1 is
         * discarded. Tag 24 is field 3, where only 0 and 1 pass.
         */
        public QMessageTypeInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                                this.messageType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 18:
                        this.typeName = input.readString();
                        break;
                    case 24:
                        int value2 = input.readInt32();
                        switch (value2) {
                            case 0:
                            case 1:
                                this.privacyType = value2;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QMessageTypeInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QMessageTypeInfo) MessageNano.mergeFrom(new QMessageTypeInfo(), data);
        }

        public static QMessageTypeInfo parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageTypeInfo().mergeFrom(input);
        }

        /**
         * The two values, 0 and 1, that mergeFrom keeps for privacyType. PUBLIC, with value 0, is
         * the default and is never written.
         */
        public interface QMessagePrivacyType {
            public static final int PRIVATE = 1;
            public static final int PUBLIC = 0;
        }

        /**
         * Fifteen values from 0 to 14, the same range mergeFrom keeps for messageType.
         */
        public interface QMessageType {
            public static final int ALERT = 12;
            public static final int AUDIO = 4;
            public static final int CUSTOM = 1;
            public static final int FILE = 6;
            public static final int GIF = 10;
            public static final int IMAGE = 5;
            public static final int MIX = 8;
            public static final int RECEIPT = 11;
            public static final int REDBAG = 14;
            public static final int SIGHT = 13;
            public static final int TXT = 2;
            public static final int UNKNOWN = 0;
            public static final int VCARD = 7;
            public static final int VIDEO = 3;
            public static final int WEBCAM = 9;
        }
    }


    /**
     * mId, messageId and sessionType at fields 1 to 3. sessionType is range-checked on read with
     * the same 0 to 3 range as in QMessage, but here it is field 3 (tag 24) rather than field 4.
     */
    final class QMessageResponse extends MessageNano {
        private static volatile QMessageResponse[] _emptyArray;
        public String mId;
        public String messageId;
        public int sessionType;

        
        public static QMessageResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QMessageResponse() {
            clear();
        }

        public QMessageResponse clear() {
            this.mId = "";
            this.messageId = "";
            this.sessionType = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }
            if (this.sessionType != 0) {
                output.writeInt32(3, this.sessionType);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }
            if (this.sessionType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(3, this.sessionType);
            }
            return size;
        }

        public QMessageResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    // Tag 24 is field 3 as a varint. A value such as 4 is consumed and ignored.
                    case 24:
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                this.sessionType = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QMessageResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QMessageResponse) MessageNano.mergeFrom(new QMessageResponse(), data);
        }

        public static QMessageResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageResponse().mergeFrom(input);
        }
    }


    /**
     * One int32 field, requestType at field 1, with no range check on read; zero is absent.
     */
    final class QMessageRequest extends MessageNano {
        private static volatile QMessageRequest[] _emptyArray;
        public int requestType;

        
        public static QMessageRequest[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageRequest[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QMessageRequest() {
            clear();
        }

        public QMessageRequest clear() {
            this.requestType = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.requestType != 0) {
                output.writeInt32(1, this.requestType);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.requestType != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.requestType);
            }
            return size;
        }

        /**
         * An instance with requestType 0 encodes to nothing, yet the parent QMessage still writes
         * field 15 with length 0 whenever msgRequest is non-null.
         */
        public QMessageRequest mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.requestType = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QMessageRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QMessageRequest) MessageNano.mergeFrom(new QMessageRequest(), data);
        }

        public static QMessageRequest parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageRequest().mergeFrom(input);
        }
    }


    /**
     * Seven fields: messageId as a string, storeId and gid as int64, messageStatus limited to 0 to
     * 2 on read, and three int32 counters (sendTotal, readTotal and total) stored as read.
     */
    final class QMessageReceipt extends MessageNano {
        private static volatile QMessageReceipt[] _emptyArray;
        public long gid;
        public String messageId;
        public int messageStatus;
        public int readTotal;
        public int sendTotal;
        public long storeId;
        public int total;

        
        public static QMessageReceipt[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageReceipt[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QMessageReceipt() {
            clear();
        }

        /**
         * All counters reset to 0. Since 0 is not written, a receipt reporting zero counts encodes
         * no counter fields at all.
         */
        public QMessageReceipt clear() {
            this.messageId = "";
            this.storeId = 0;
            this.messageStatus = 0;
            this.sendTotal = 0;
            this.readTotal = 0;
            this.total = 0;
            this.gid = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.messageId.equals("")) {
                output.writeString(1, this.messageId);
            }
            if (this.storeId != 0) {
                output.writeInt64(2, this.storeId);
            }
            if (this.messageStatus != 0) {
                output.writeInt32(3, this.messageStatus);
            }
            if (this.sendTotal != 0) {
                output.writeInt32(4, this.sendTotal);
            }
            if (this.readTotal != 0) {
                output.writeInt32(5, this.readTotal);
            }
            if (this.total != 0) {
                output.writeInt32(6, this.total);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            super.writeTo(output);
        }

        /**
         * For example, messageStatus 2 and total 10 cost 2 + 2 = 4 bytes: tags 24 and 48, each
         * followed by a single-byte value.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.messageId);
            }
            if (this.storeId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, this.storeId);
            }
            if (this.messageStatus != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, this.messageStatus);
            }
            if (this.sendTotal != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(4, this.sendTotal);
            }
            if (this.readTotal != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.readTotal);
            }
            if (this.total != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(6, this.total);
            }
            if (this.gid != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            return size;
        }

        /**
         * Tag 24 is field 3, messageStatus, accepted only as 0, 1 or 2. Tags 32, 40 and 48 are the
         * counters at fields 4 to 6, and 56 is gid at field 7.
         */
        public QMessageReceipt mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.messageId = input.readString();
                        break;
                    case 16:
                        this.storeId = input.readInt64();
                        break;
                    case 24:
                        int value = input.readInt32();
                        switch (value) {
                            case 0:
                            case 1:
                            case 2:
                                this.messageStatus = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 32:
                        this.sendTotal = input.readInt32();
                        break;
                    case 40:
                        this.readTotal = input.readInt32();
                        break;
                    case 48:
                        this.total = input.readInt32();
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QMessageReceipt parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QMessageReceipt) MessageNano.mergeFrom(new QMessageReceipt(), data);
        }

        public static QMessageReceipt parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageReceipt().mergeFrom(input);
        }

        /**
         * The three values, 0 to 2, that mergeFrom keeps for messageStatus.
         */
        public interface QMessageStatus {
            public static final int NORMAL = 0;
            public static final int READED = 2;
            public static final int SENDED = 1;
        }
    }


    /**
     * Four fields: two strings (at and hint) and two booleans. pushswitch defaults to true and
     * atAll to false, so each boolean is written only when it differs from its default.
     */
    final class QMessageHint extends MessageNano {
        private static volatile QMessageHint[] _emptyArray;
        public String at;
        public boolean atAll;
        public String hint;
        /**
         * Field 3. It is true by default, so only false reaches the wire.
         */
        public boolean pushswitch;

        
        public static QMessageHint[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QMessageHint[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QMessageHint() {
            clear();
        }

        public QMessageHint clear() {
            this.at = "";
            this.hint = "";
            // pushswitch starts true. A reader that finds no field 3 keeps true, which is why
            // writeTo emits the field only for false.
            this.pushswitch = true;
            this.atAll = false;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.at.equals("")) {
                output.writeString(1, this.at);
            }
            if (!this.hint.equals("")) {
                output.writeString(2, this.hint);
            }
            // For example, pushswitch false writes tag 24 and a 0 byte, two bytes in all; true
            // writes nothing.
            if (!this.pushswitch) {
                output.writeBool(3, this.pushswitch);
            }
            if (this.atAll) {
                output.writeBool(4, this.atAll);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.at.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.at);
            }
            if (!this.hint.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.hint);
            }
            if (!this.pushswitch) {
                size += CodedOutputByteBufferNano.computeBoolSize(3, this.pushswitch);
            }
            if (this.atAll) {
                return size + CodedOutputByteBufferNano.computeBoolSize(4, this.atAll);
            }
            return size;
        }

        /**
         * Tags 24 and 32 are fields 3 and 4, varints read as booleans. An explicit true for
         * pushswitch is accepted, even though writeTo never emits one.
         */
        public QMessageHint mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.at = input.readString();
                        break;
                    case 18:
                        this.hint = input.readString();
                        break;
                    case 24:
                        this.pushswitch = input.readBool();
                        break;
                    case 32:
                        this.atAll = input.readBool();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QMessageHint parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QMessageHint) MessageNano.mergeFrom(new QMessageHint(), data);
        }

        public static QMessageHint parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QMessageHint().mergeFrom(input);
        }
    }


    /**
     * An mId string and a supportTLS boolean at fields 1 and 2. false is the default and is not
     * written.
     */
    final class QNegotiation extends MessageNano {
        private static volatile QNegotiation[] _emptyArray;
        public String mId;
        public boolean supportTLS;

        
        public static QNegotiation[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNegotiation[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QNegotiation() {
            clear();
        }

        public QNegotiation clear() {
            this.mId = "";
            this.supportTLS = false;
            this.cachedSize = -1;
            return this;
        }

        /**
         * A negotiation with supportTLS true and an empty mId encodes as tag 16 followed by 1: two
         * bytes.
         */
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (this.supportTLS) {
                output.writeBool(2, this.supportTLS);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (this.supportTLS) {
                return size + CodedOutputByteBufferNano.computeBoolSize(2, this.supportTLS);
            }
            return size;
        }

        /**
         * Tag 16 is field 2 as a varint. readBool treats any non-zero varint as true.
         */
        public QNegotiation mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 16:
                        this.supportTLS = input.readBool();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QNegotiation parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QNegotiation) MessageNano.mergeFrom(new QNegotiation(), data);
        }

        public static QNegotiation parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNegotiation().mergeFrom(input);
        }
    }


    /**
     * Same wire layout as QNegotiation, with needTLS at field 2.
     */
    final class QNegotiationResponse extends MessageNano {
        private static volatile QNegotiationResponse[] _emptyArray;
        public String mId;
        public boolean needTLS;

        
        public static QNegotiationResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNegotiationResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QNegotiationResponse() {
            clear();
        }

        public QNegotiationResponse clear() {
            this.mId = "";
            this.needTLS = false;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (this.needTLS) {
                output.writeBool(2, this.needTLS);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (this.needTLS) {
                return size + CodedOutputByteBufferNano.computeBoolSize(2, this.needTLS);
            }
            return size;
        }

        /**
         * Tag 16 sets needTLS. A false value can arrive explicitly, although writeTo only writes
         * true.
         */
        public QNegotiationResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 16:
                        this.needTLS = input.readBool();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QNegotiationResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QNegotiationResponse) MessageNano.mergeFrom(new QNegotiationResponse(), data);
        }

        public static QNegotiationResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNegotiationResponse().mergeFrom(input);
        }
    }


    /**
     * Twelve fields laid out like QCommand, with noticeId at field 2 and type limited to 1 to 5
     * (QNoticeType) on read. type defaults to 1, which is then omitted.
     */
    final class QNotice extends MessageNano {
        private static volatile QNotice[] _emptyArray;
        public String business;
        public int category;
        public String content;
        public long createTime;
        public String extTypeName;
        public QUID from;
        public long gid;
        public String mId;
        public QModule modu;
        public String noticeId;
        public QUID to;
        public int type;

        
        public static QNotice[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNotice[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QNotice() {
            clear();
        }

        /**
         * type resets to 1 and the three nested references to null, matching what writeTo treats
         * as absent.
         */
        public QNotice clear() {
            this.mId = "";
            this.noticeId = "";
            this.business = "";
            this.modu = null;
            this.from = null;
            this.to = null;
            this.gid = 0;
            this.type = 1;
            this.extTypeName = "";
            this.content = "";
            this.createTime = 0;
            this.category = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.noticeId.equals("")) {
                output.writeString(2, this.noticeId);
            }
            if (!this.business.equals("")) {
                output.writeString(3, this.business);
            }
            if (this.modu != null) {
                output.writeMessage(4, this.modu);
            }
            if (this.from != null) {
                output.writeMessage(5, this.from);
            }
            if (this.to != null) {
                output.writeMessage(6, this.to);
            }
            if (this.gid != 0) {
                output.writeInt64(7, this.gid);
            }
            if (this.type != 1) {
                output.writeInt32(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                output.writeString(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                output.writeString(10, this.content);
            }
            if (this.createTime != 0) {
                output.writeInt64(11, this.createTime);
            }
            if (this.category != 0) {
                output.writeInt32(12, this.category);
            }
            super.writeTo(output);
        }

        /**
         * A notice with only type 4 costs 2 bytes: tag 64 and the value 4.
         */
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.noticeId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.noticeId);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.business);
            }
            if (this.modu != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(4, this.modu);
            }
            if (this.from != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(5, this.from);
            }
            if (this.to != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(6, this.to);
            }
            if (this.gid != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.gid);
            }
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(8, this.type);
            }
            if (!this.extTypeName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, this.extTypeName);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(10, this.content);
            }
            if (this.createTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(11, this.createTime);
            }
            if (this.category != 0) {
                return size + CodedOutputByteBufferNano.computeInt32Size(12, this.category);
            }
            return size;
        }

        public QNotice mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.noticeId = input.readString();
                        break;
                    case 26:
                        this.business = input.readString();
                        break;
                    case 34:
                        if (this.modu == null) {
                            this.modu = new QModule();
                        }
                        input.readMessage(this.modu);
                        break;
                    case 42:
                        if (this.from == null) {
                            this.from = new QUID();
                        }
                        input.readMessage(this.from);
                        break;
                    case 50:
                        if (this.to == null) {
                            this.to = new QUID();
                        }
                        input.readMessage(this.to);
                        break;
                    case 56:
                        this.gid = input.readInt64();
                        break;
                    // Tag 64, field 8: values 1 to 5 are kept. The value 6, which QCommand would
                    // accept, is dropped here.
                    case 64:
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 74:
                        this.extTypeName = input.readString();
                        break;
                    case 82:
                        this.content = input.readString();
                        break;
                    case 88:
                        this.createTime = input.readInt64();
                        break;
                    case 96:
                        this.category = input.readInt32();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QNotice parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QNotice) MessageNano.mergeFrom(new QNotice(), data);
        }

        public static QNotice parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNotice().mergeFrom(input);
        }

        /**
         * The five values, 1 to 5, that mergeFrom keeps for type. CUSTOM, with value 1, is the
         * omitted default.
         */
        public interface QNoticeType {
            public static final int CUSTOM = 1;
            public static final int OFFLINE = 3;
            public static final int ONLINE = 2;
            public static final int SPEAKING = 5;
            public static final int TYPING = 4;
        }
    }


    /**
     * mId and noticeId strings at fields 1 and 2.
     */
    final class QNoticeResponse extends MessageNano {
        private static volatile QNoticeResponse[] _emptyArray;
        public String mId;
        public String noticeId;

        
        public static QNoticeResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QNoticeResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QNoticeResponse() {
            clear();
        }

        public QNoticeResponse clear() {
            this.mId = "";
            this.noticeId = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.noticeId.equals("")) {
                output.writeString(2, this.noticeId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.noticeId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(2, this.noticeId);
            }
            return size;
        }

        /**
         * Tags 10 and 18 carry the two strings. Everything else is skipped.
         */
        public QNoticeResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.noticeId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QNoticeResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QNoticeResponse) MessageNano.mergeFrom(new QNoticeResponse(), data);
        }

        public static QNoticeResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QNoticeResponse().mergeFrom(input);
        }
    }


    /**
     * A single string field, mId. A ping with an empty mId encodes to zero bytes.
     */
    final class QPing extends MessageNano {
        private static volatile QPing[] _emptyArray;
        public String mId;

        
        public static QPing[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QPing[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QPing() {
            clear();
        }

        public QPing clear() {
            this.mId = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            return size;
        }

        public QPing mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * An empty array parses to a ping whose mId is the empty string, because readTag returns 0
         * at once.
         */
        public static QPing parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QPing) MessageNano.mergeFrom(new QPing(), data);
        }

        public static QPing parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QPing().mergeFrom(input);
        }
    }


    /**
     * Same layout as QPing, a lone mId at field 1, so the bytes of either parse as the other.
     */
    final class QPong extends MessageNano {
        private static volatile QPong[] _emptyArray;
        public String mId;

        
        public static QPong[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QPong[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QPong() {
            clear();
        }

        public QPong clear() {
            this.mId = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            return size;
        }

        public QPong mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QPong parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QPong) MessageNano.mergeFrom(new QPong(), data);
        }

        public static QPong parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QPong().mergeFrom(input);
        }
    }


    /**
     * A single int32 field, mtype, which defaults to 1 and is limited to 1 or 2 on read
     * (QModuleType). Because 1 is omitted, a default module encodes to zero bytes, but a parent
     * still writes its tag and a zero length: 2 bytes at QCommand field 4, for example.
     */
    final class QModule extends MessageNano {
        private static volatile QModule[] _emptyArray;
        public int mtype;

        
        public static QModule[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QModule[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QModule() {
            clear();
        }

        /**
         * mtype resets to 1, the value writeTo leaves out.
         */
        public QModule clear() {
            this.mtype = 1;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (this.mtype != 1) {
                output.writeInt32(1, this.mtype);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.mtype != 1) {
                return size + CodedOutputByteBufferNano.computeInt32Size(1, this.mtype);
            }
            return size;
        }

        /**
         * Tag 8 is field 1 as a varint. A value of 0 or 3 is dropped, and mtype keeps its previous
         * value.
         */
        public QModule mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                                this.mtype = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QModule parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QModule) MessageNano.mergeFrom(new QModule(), data);
        }

        public static QModule parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QModule().mergeFrom(input);
        }

        /**
         * The two values, 1 and 2, that mergeFrom keeps for mtype.
         */
        public interface QModuleType {
            public static final int CONNECTION = 2;
            public static final int MESSAGE = 1;
        }
    }


    /**
     * Eleven fields. devices is the only repeated field in these classes, a String array at field
     * 10, and uid is a nested QUID at field 11. type defaults to 1 and is limited to 1 to 3 on
     * read; ttl, storeId and createTime are int64 varints.
     */
    final class QSignal extends MessageNano {
        private static volatile QSignal[] _emptyArray;
        public String business;
        public String content;
        public long createTime;
        /**
         * clear() sets this to the library's shared empty String array. mergeFrom replaces it with
         * a longer array for each run of entries rather than growing it in place.
         */
        public String[] devices;
        public String domain;
        public String mId;
        public String messageId;
        public long storeId;
        public long ttl;
        public int type;
        public QUID uid;

        
        public static QSignal[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QSignal[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QSignal() {
            clear();
        }

        public QSignal clear() {
            this.mId = "";
            this.messageId = "";
            this.domain = "";
            this.business = "";
            this.type = 1;
            this.content = "";
            this.storeId = 0;
            this.createTime = 0;
            this.ttl = 0;
            // Uses the shared empty constant instead of null, so the length checks in writeTo and
            // computeSerializedSize see 0 and skip the field.
            this.devices = WireFormatNano.EMPTY_STRING_ARRAY;
            this.uid = null;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }
            if (!this.domain.equals("")) {
                output.writeString(3, this.domain);
            }
            if (!this.business.equals("")) {
                output.writeString(4, this.business);
            }
            // type 1 is omitted. Values 2 and 3 are written as tag 40 and one byte.
            if (this.type != 1) {
                output.writeInt32(5, this.type);
            }
            if (!this.content.equals("")) {
                output.writeString(6, this.content);
            }
            if (this.storeId != 0) {
                output.writeInt64(7, this.storeId);
            }
            if (this.createTime != 0) {
                output.writeInt64(8, this.createTime);
            }
            if (this.ttl != 0) {
                output.writeInt64(9, this.ttl);
            }
            // Each non-null entry becomes its own field-10 record with tag 82. Null entries are
            // skipped, matching the count in computeSerializedSize.
            if (this.devices != null && this.devices.length > 0) {
                int i = 0;
                while (i < this.devices.length) {
                    String element = this.devices[i];
                    if (element != null) {
                        output.writeString(10, element);
                    }
                    i++;
                }
            }
            if (this.uid != null) {
                output.writeMessage(11, this.uid);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }
            if (!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, this.domain);
            }
            if (!this.business.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, this.business);
            }
            if (this.type != 1) {
                size += CodedOutputByteBufferNano.computeInt32Size(5, this.type);
            }
            if (!this.content.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, this.content);
            }
            if (this.storeId != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(7, this.storeId);
            }
            if (this.createTime != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(8, this.createTime);
            }
            if (this.ttl != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(9, this.ttl);
            }
            // Counts only non-null entries; each adds its length-prefixed string size plus one tag
            // byte, since tag 82 fits in one varint byte. For example, {"ab", null, "c"} gives
            // dataSize 3 + 2 = 5 and dataCount 2, so 7 bytes.
            if (this.devices != null && this.devices.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.devices.length; i++) {
                    String element = this.devices[i];
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
                    }
                }
                // dataCount * 1 is the tag cost: one byte per entry written.
                size = (size + dataSize) + (dataCount * 1);
            }
            if (this.uid != null) {
                return size + CodedOutputByteBufferNano.computeMessageSize(11, this.uid);
            }
            return size;
        }

        /**
         * Single fields overwrite or merge as in the other classes. Field 10 instead appends each
         * run of consecutive entries to devices, so entries from several runs accumulate.
         */
        public QSignal mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    case 26:
                        this.domain = input.readString();
                        break;
                    case 34:
                        this.business = input.readString();
                        break;
                    // Tag 40 is field 5 as a varint. Only 1 to 3 are kept.
                    case 40:
                        int value = input.readInt32();
                        switch (value) {
                            case 1:
                            case 2:
                            case 3:
                                this.type = value;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 50:
                        this.content = input.readString();
                        break;
                    case 56:
                        this.storeId = input.readInt64();
                        break;
                    case 64:
                        this.createTime = input.readInt64();
                        break;
                    case 72:
                        this.ttl = input.readInt64();
                        break;
                    case 82:
                        // getRepeatedFieldArrayLength counts how many consecutive records with tag
                        // 82 start at the current position, then rewinds, so the array can be
                        // sized once for the whole run.
                        int length = WireFormatNano.getRepeatedFieldArrayLength(input, 82);
                        int i = 0;
                        // New entries go after any existing ones, so separated runs of field 10
                        // accumulate rather than replace each other.
                        if (this.devices != null) {
                            i = this.devices.length;
                        }
                        // For example, one existing device and a run of three entries give an
                        // array of 4, with the old entry copied to index 0.
                        String[] newArray = new String[(i + length)];
                        if (i != 0) {
                            System.arraycopy(this.devices, 0, newArray, 0, i);
                        }
                        // Every entry but the last is followed by a tag already known to be 82, so
                        // readTag here just consumes it. In the example above, indexes 1 and 2 are
                        // filled in this loop.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readString();
                            input.readTag();
                            i++;
                        }
                        // The last entry is read without consuming a tag, leaving the outer loop's
                        // readTag to pick up whatever field comes next; this is index 3 in the
                        // example.
                        newArray[i] = input.readString();
                        this.devices = newArray;
                        break;
                    // Tag 90 is field 11. uid is created once and merged into on later
                    // occurrences.
                    case 90:
                        if (this.uid == null) {
                            this.uid = new QUID();
                        }
                        input.readMessage(this.uid);
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QSignal parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QSignal) MessageNano.mergeFrom(new QSignal(), data);
        }

        public static QSignal parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QSignal().mergeFrom(input);
        }

        /**
         * The three values, 1 to 3, that mergeFrom keeps for type. DEFAULT, with value 1, is
         * omitted by writeTo.
         */
        public interface QSignalType {
            public static final int COMMAND = 3;
            public static final int DEFAULT = 1;
            public static final int MESSAGE = 2;
        }
    }


    /**
     * mId, messageId and ackId at fields 1 to 3. ackId is an int64 varint read from tag 24.
     */
    final class QSignalResponse extends MessageNano {
        private static volatile QSignalResponse[] _emptyArray;
        public long ackId;
        public String mId;
        public String messageId;

        
        public static QSignalResponse[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QSignalResponse[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QSignalResponse() {
            clear();
        }

        public QSignalResponse clear() {
            this.mId = "";
            this.messageId = "";
            this.ackId = 0;
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.mId.equals("")) {
                output.writeString(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                output.writeString(2, this.messageId);
            }
            if (this.ackId != 0) {
                output.writeInt64(3, this.ackId);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.mId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.mId);
            }
            if (!this.messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.messageId);
            }
            // For example, ackId 1 alone costs 2 bytes, tag 24 and the value 1.
            if (this.ackId != 0) {
                return size + CodedOutputByteBufferNano.computeInt64Size(3, this.ackId);
            }
            return size;
        }

        public QSignalResponse mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.mId = input.readString();
                        break;
                    case 18:
                        this.messageId = input.readString();
                        break;
                    case 24:
                        this.ackId = input.readInt64();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        public static QSignalResponse parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QSignalResponse) MessageNano.mergeFrom(new QSignalResponse(), data);
        }

        public static QSignalResponse parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QSignalResponse().mergeFrom(input);
        }
    }


    /**
     * Three strings (user, domain and resource) at fields 1 to 3. This type serves as from and to
     * in QMessage, QCommand and QNotice, and as uid in QSignal.
     */
    final class QUID extends MessageNano {
        private static volatile QUID[] _emptyArray;
        public String domain;
        public String resource;
        public String user;

        
        public static QUID[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new QUID[0];
                    }
                }
            }
            return _emptyArray;
        }

        public QUID() {
            clear();
        }

        public QUID clear() {
            this.user = "";
            this.domain = "";
            this.resource = "";
            this.cachedSize = -1;
            return this;
        }

        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!this.user.equals("")) {
                output.writeString(1, this.user);
            }
            if (!this.domain.equals("")) {
                output.writeString(2, this.domain);
            }
            if (!this.resource.equals("")) {
                output.writeString(3, this.resource);
            }
            super.writeTo(output);
        }

        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.user.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, this.user);
            }
            if (!this.domain.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.domain);
            }
            if (!this.resource.equals("")) {
                return size + CodedOutputByteBufferNano.computeStringSize(3, this.resource);
            }
            return size;
        }

        /**
         * When a parent merges a second occurrence of a QUID field, this method runs on the
         * existing instance. Strings present in the later record overwrite earlier ones, and
         * absent ones keep their earlier values.
         */
        public QUID mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.user = input.readString();
                        break;
                    case 18:
                        this.domain = input.readString();
                        break;
                    case 26:
                        this.resource = input.readString();
                        break;
                    default:
                        if (WireFormatNano.parseUnknownField(input, tag)) {
                            break;
                        }
                        return this;
                }
            }
        }

        /**
         * For example, the bytes of a QUID with only domain "x" are tag 18, length 1 and one byte,
         * and they parse back with user and resource empty.
         */
        public static QUID parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return (QUID) MessageNano.mergeFrom(new QUID(), data);
        }

        public static QUID parseFrom(CodedInputByteBufferNano input) throws IOException {
            return new QUID().mergeFrom(input);
        }
    }
}
