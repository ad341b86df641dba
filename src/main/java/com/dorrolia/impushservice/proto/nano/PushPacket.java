/*
 * Encodes and decodes the messages of a push connection with the Protocol Buffers nano runtime, as
 * classes nested in one interface. PushOneMessage is the envelope: it holds an int version and at
 * most one of thirteen body messages, chosen by an integer case equal to that body's field number.
 * Every class runs the same cycle. The constructor calls clear() to set defaults, writeTo emits
 * only fields that differ from those defaults, computeSerializedSize must count exactly the bytes
 * writeTo emits, and mergeFrom reads tags until the input ends. The static parseFrom overloads
 * create a fresh instance and merge the input into it.
 */
package com.dorrolia.impushservice.proto.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Arrays;

/**
 * Acts only as a namespace. It holds the shared BodyEncodingType constants and the message
 * classes, and declares no methods of its own.
 */
public interface PushPacket {
  /**
   * Integer enum values read into the bodyEncodingType and acceptEncodingType fields of
   * QGatewayRequest and the bodyEncodingType field of QGatewayResponse. Their mergeFrom stores
   * only 1 or 2 and ignores any other number. The value 1 is the default, so it is never written
   * to the wire.
   */
  public interface BodyEncodingType {
    public static final int plain = 1;
    public static final int gzip = 2;
  }
  /**
   * The envelope: version travels as field 1, and the chosen body as one nested message under its
   * own field number (2 to 14). Callers test which body arrived with getElementCase() or a hasX()
   * method, then read it with the matching getter.
   */
  public static final class PushOneMessage extends
      MessageNano {
    /**
     * Written as field 1 (tag 8 = 1<<3 | 0, varint) only when nonzero. With int32 encoding, a
     * negative version is sign-extended and takes ten bytes on the wire.
     */
    public int version;
    /**
     * 0 means no body. Otherwise it holds the field number of the body stored in element_. The
     * getters, writeTo and computeSerializedSize all cast element_ according to this value, so the
     * two fields must always change together.
     */
    private int elementCase_ = 0;
    /**
     * Holds the single body object, whose concrete class is fixed by elementCase_. It is null
     * while elementCase_ is 0.
     */
    private java.lang.Object element_;
    /**
     * These field numbers are the same values that elementCase_ stores. So getElementCase() ==
     * PUSHMESSAGE_FIELD_NUMBER is the same test as hasPushMessage(), and a switch over
     * getElementCase() can use these constants as labels.
     */
    public static final int PUSHCONNECT_FIELD_NUMBER = 2;
    public static final int PUSHCONNECTRESP_FIELD_NUMBER = 3;
    public static final int PUSHMESSAGE_FIELD_NUMBER = 4;
    public static final int PUSHACK_FIELD_NUMBER = 5;
    public static final int PUSHPING_FIELD_NUMBER = 6;
    public static final int PUSHPONG_FIELD_NUMBER = 7;
    public static final int DUALCONFIRMREQ_FIELD_NUMBER = 8;
    public static final int DUALCONFIRMRESP_FIELD_NUMBER = 9;
    public static final int DUALPUSHMESSAGE_FIELD_NUMBER = 10;
    public static final int GATEWAYREQUEST_FIELD_NUMBER = 11;
    public static final int GATEWAYRESPONSE_FIELD_NUMBER = 12;
    public static final int SIGNAL_FIELD_NUMBER = 13;
    public static final int SIGNALRSP_FIELD_NUMBER = 14;
    
    /**
     * Returns 0 when no body is set, otherwise a value from 2 to 14.
     */
    public int getElementCase() {
      return this.elementCase_;
    }
    /**
     * Created lazily and shared. volatile makes a fully built array visible to other threads once
     * the reference is non-null.
     */
    private static volatile PushOneMessage[] _emptyArray;
    /**
     * Double-checked locking. The first null test skips the lock once the array exists. The second
     * test, made inside the runtime's shared LAZY_INIT_LOCK, stops two threads that both saw null
     * from each creating an array. The same zero-length instance is returned every time.
     */
    public static PushOneMessage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushOneMessage[0];
          }
        }
      }
      return _emptyArray;
    }
    
    /**
     * Resets both halves of the one-of slot together, so a later writeTo emits no body and every
     * hasX() returns false.
     */
    public PushOneMessage clearElement() {
      elementCase_ = 0;
      element_ = null;
      return this;
    }
    /**
     * Routing through clear() means a new instance has version 0, no body and an unknown cached
     * size, the same state as a cleared one.
     */
    public PushOneMessage() {
      clear();
    }
    /**
     * Each hasX() compares elementCase_ with one field number, so at most one of them returns true
     * at a time.
     */
    public boolean hasPushConnect() {
      return elementCase_ == 2;
    }
    /**
     * Returns null rather than throwing when another body, or none, is held. Callers must check
     * hasPushConnect() or the case before using the result.
     */
    public PushPacket.PushConnect getPushConnect() {
      if (elementCase_ == 2) {
        return (PushPacket.PushConnect) element_;
      }
      return null;
    }
    /**
     * Replaces any body held before, since there is only one slot. null is rejected so that a
     * nonzero elementCase_ never points at a missing object. Returns this so calls can be chained.
     */
    public PushOneMessage setPushConnect(PushPacket.PushConnect value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 2;
      element_ = value;
      return this;
    }
    public boolean hasPushConnectResp() {
      return elementCase_ == 3;
    }
    public PushPacket.PushConnectResp getPushConnectResp() {
      if (elementCase_ == 3) {
        return (PushPacket.PushConnectResp) element_;
      }
      return null;
    }
    /**
     * Same contract as the other setters. For example, calling setPushConnect and then
     * setPushConnectResp leaves only the response, with elementCase_ 3.
     */
    public PushOneMessage setPushConnectResp(PushPacket.PushConnectResp value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 3;
      element_ = value;
      return this;
    }
    public boolean hasPushMessage() {
      return elementCase_ == 4;
    }
    public PushPacket.PushMessage getPushMessage() {
      if (elementCase_ == 4) {
        return (PushPacket.PushMessage) element_;
      }
      return null;
    }
    /**
     * The message object is stored by reference. Changes made to it afterwards show up in what
     * this envelope writes.
     */
    public PushOneMessage setPushMessage(PushPacket.PushMessage value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 4;
      element_ = value;
      return this;
    }
    public boolean hasPushACK() {
      return elementCase_ == 5;
    }
    public PushPacket.PushACK getPushACK() {
      if (elementCase_ == 5) {
        return (PushPacket.PushACK) element_;
      }
      return null;
    }
    public PushOneMessage setPushACK(PushPacket.PushACK value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 5;
      element_ = value;
      return this;
    }
    public boolean hasPushPing() {
      return elementCase_ == 6;
    }
    public PushPacket.PushPing getPushPing() {
      if (elementCase_ == 6) {
        return (PushPacket.PushPing) element_;
      }
      return null;
    }
    /**
     * A ping and a pong have identical encodings (see PushPing and PushPong). Only the field
     * number, 6 or 7, chosen here tells the receiver which one was sent.
     */
    public PushOneMessage setPushPing(PushPacket.PushPing value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 6;
      element_ = value;
      return this;
    }
    public boolean hasPushPong() {
      return elementCase_ == 7;
    }
    public PushPacket.PushPong getPushPong() {
      if (elementCase_ == 7) {
        return (PushPacket.PushPong) element_;
      }
      return null;
    }
    public PushOneMessage setPushPong(PushPacket.PushPong value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 7;
      element_ = value;
      return this;
    }
    public boolean hasDualConfirmReq() {
      return elementCase_ == 8;
    }
    public PushPacket.PushDualConfirmReq getDualConfirmReq() {
      if (elementCase_ == 8) {
        return (PushPacket.PushDualConfirmReq) element_;
      }
      return null;
    }
    public PushOneMessage setDualConfirmReq(PushPacket.PushDualConfirmReq value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 8;
      element_ = value;
      return this;
    }
    public boolean hasDualConfirmResp() {
      return elementCase_ == 9;
    }
    public PushPacket.PushDualConfirmResp getDualConfirmResp() {
      if (elementCase_ == 9) {
        return (PushPacket.PushDualConfirmResp) element_;
      }
      return null;
    }
    public PushOneMessage setDualConfirmResp(PushPacket.PushDualConfirmResp value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 9;
      element_ = value;
      return this;
    }
    public boolean hasDualPushMessage() {
      return elementCase_ == 10;
    }
    public PushPacket.DualPushMessage getDualPushMessage() {
      if (elementCase_ == 10) {
        return (PushPacket.DualPushMessage) element_;
      }
      return null;
    }
    /**
     * DualPushMessage has the same layout as PushMessage. Storing it under field 10 instead of 4
     * is what tells the two apart.
     */
    public PushOneMessage setDualPushMessage(PushPacket.DualPushMessage value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 10;
      element_ = value;
      return this;
    }
    public boolean hasGatewayRequest() {
      return elementCase_ == 11;
    }
    public PushPacket.QGatewayRequest getGatewayRequest() {
      if (elementCase_ == 11) {
        return (PushPacket.QGatewayRequest) element_;
      }
      return null;
    }
    /**
     * QGatewayRequest and QGatewayResponse ride in fields 11 and 12 of the same envelope. Pairing
     * a response with its request relies on the requestId field each of them carries.
     */
    public PushOneMessage setGatewayRequest(PushPacket.QGatewayRequest value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 11;
      element_ = value;
      return this;
    }
    public boolean hasGatewayResponse() {
      return elementCase_ == 12;
    }
    public PushPacket.QGatewayResponse getGatewayResponse() {
      if (elementCase_ == 12) {
        return (PushPacket.QGatewayResponse) element_;
      }
      return null;
    }
    public PushOneMessage setGatewayResponse(PushPacket.QGatewayResponse value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 12;
      element_ = value;
      return this;
    }
    public boolean hasSignal() {
      return elementCase_ == 13;
    }
    public PushPacket.DeviceSignal getSignal() {
      if (elementCase_ == 13) {
        return (PushPacket.DeviceSignal) element_;
      }
      return null;
    }
    /**
     * The getter, setter and has names for fields 13 and 14 use "Signal" and "Signalrsp", not the
     * names of the nested classes DeviceSignal and DeviceSignalResponse.
     */
    public PushOneMessage setSignal(PushPacket.DeviceSignal value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 13;
      element_ = value;
      return this;
    }
    public boolean hasSignalrsp() {
      return elementCase_ == 14;
    }
    public PushPacket.DeviceSignalResponse getSignalrsp() {
      if (elementCase_ == 14) {
        return (PushPacket.DeviceSignalResponse) element_;
      }
      return null;
    }
    public PushOneMessage setSignalrsp(PushPacket.DeviceSignalResponse value) {
      if (value == null) {
        throw new NullPointerException();
      }
      elementCase_ = 14;
      element_ = value;
      return this;
    }
    /**
     * Resets version and body. Setting cachedSize to -1 marks the stored serialized size as
     * unknown, so the next size query recomputes it instead of returning a stale value.
     */
    public PushOneMessage clear() {
      version = 0;
      clearElement();
      cachedSize = -1;
      return this;
    }
    /**
     * Writes fields in ascending field-number order: version first, then at most one body, because
     * only the branch matching elementCase_ fires. With version 0 and no body, nothing is written
     * and the encoding is zero bytes long.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.version != 0) {
        output.writeInt32(1, this.version);
      }
      if (elementCase_ == 2) {
        // writeMessage emits tag 18 (2<<3 | 2, length-delimited), then a varint length, then the
        // nested message's own bytes.
        output.writeMessage(2, (PushPacket.PushConnect) element_);
      }
      if (elementCase_ == 3) {
        output.writeMessage(3, (PushPacket.PushConnectResp) element_);
      }
      if (elementCase_ == 4) {
        output.writeMessage(4, (PushPacket.PushMessage) element_);
      }
      if (elementCase_ == 5) {
        output.writeMessage(5, (PushPacket.PushACK) element_);
      }
      if (elementCase_ == 6) {
        output.writeMessage(6, (PushPacket.PushPing) element_);
      }
      if (elementCase_ == 7) {
        output.writeMessage(7, (PushPacket.PushPong) element_);
      }
      if (elementCase_ == 8) {
        output.writeMessage(8, (PushPacket.PushDualConfirmReq) element_);
      }
      if (elementCase_ == 9) {
        output.writeMessage(9, (PushPacket.PushDualConfirmResp) element_);
      }
      if (elementCase_ == 10) {
        output.writeMessage(10, (PushPacket.DualPushMessage) element_);
      }
      if (elementCase_ == 11) {
        output.writeMessage(11, (PushPacket.QGatewayRequest) element_);
      }
      if (elementCase_ == 12) {
        output.writeMessage(12, (PushPacket.QGatewayResponse) element_);
      }
      if (elementCase_ == 13) {
        output.writeMessage(13, (PushPacket.DeviceSignal) element_);
      }
      if (elementCase_ == 14) {
        output.writeMessage(14, (PushPacket.DeviceSignalResponse) element_);
      }
      // Called last so that whatever the base class writes comes after this message's own fields,
      // matching the base size added first in computeSerializedSize.
      super.writeTo(output);
    }
    /**
     * Must mirror writeTo condition for condition. If a field is written but not counted, or
     * counted but not written, the lengths written for nested messages go wrong. For example,
     * version 1 with no body gives 2 bytes: tag byte 8 and value byte 1.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.version != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(1, this.version);
      }
      if (elementCase_ == 2) {
        // computeMessageSize counts the tag, the length varint and the nested size. For example,
        // an empty PushConnect costs 2 bytes: tag 18 and length 0.
        size += CodedOutputByteBufferNano
            .computeMessageSize(2, (PushPacket.PushConnect) element_);
      }
      if (elementCase_ == 3) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(3, (PushPacket.PushConnectResp) element_);
      }
      if (elementCase_ == 4) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(4, (PushPacket.PushMessage) element_);
      }
      if (elementCase_ == 5) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(5, (PushPacket.PushACK) element_);
      }
      if (elementCase_ == 6) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(6, (PushPacket.PushPing) element_);
      }
      if (elementCase_ == 7) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(7, (PushPacket.PushPong) element_);
      }
      if (elementCase_ == 8) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(8, (PushPacket.PushDualConfirmReq) element_);
      }
      if (elementCase_ == 9) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(9, (PushPacket.PushDualConfirmResp) element_);
      }
      if (elementCase_ == 10) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(10, (PushPacket.DualPushMessage) element_);
      }
      if (elementCase_ == 11) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(11, (PushPacket.QGatewayRequest) element_);
      }
      if (elementCase_ == 12) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(12, (PushPacket.QGatewayResponse) element_);
      }
      if (elementCase_ == 13) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(13, (PushPacket.DeviceSignal) element_);
      }
      if (elementCase_ == 14) {
        size += CodedOutputByteBufferNano
            .computeMessageSize(14, (PushPacket.DeviceSignalResponse) element_);
      }
      return size;
    }
    /**
     * Reads one tag at a time until end of input. It does not clear first, so merging into a
     * reused instance keeps any version or body the input does not replace. For a scalar field
     * that appears twice, the last value wins.
     */
    @Override
    public PushOneMessage mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          // readTag returns 0 at the end of the input, which ends the message normally.
          case 0:
            return this;
          // Unknown fields are skipped: parseUnknownField reads past their bytes and nothing is
          // kept. It returns false for an end-group tag, which also ends this message.
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          // Tag 8 is field 1 with wire type 0 (varint), the version.
          case 8: {
            this.version = input.readInt32();
            break;
          }
          // Tag 18 is field 2 with wire type 2. If a PushConnect is already held, the new bytes
          // merge into it, so two tag-18 chunks combine. If a different body was held, it is
          // dropped for a fresh PushConnect, so the last alternative on the wire wins.
          case 18: {
            if (elementCase_ != 2) {
              element_ = new PushPacket.PushConnect();
            }
            input.readMessage((MessageNano) element_);
            // The case is recorded after the nested read, and each later case does the same, so
            // elementCase_ always names the class just read into.
            elementCase_ = 2;
            break;
          }
          case 26: {
            if (elementCase_ != 3) {
              element_ = new PushPacket.PushConnectResp();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 3;
            break;
          }
          // Tag 34 = 4<<3 | 2. The same pattern repeats for fields 5 to 14, giving tags 42, 50,
          // 58, 66, 74, 82, 90, 98, 106 and 114. Each tag is the field number times 8, plus 2.
          case 34: {
            if (elementCase_ != 4) {
              element_ = new PushPacket.PushMessage();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 4;
            break;
          }
          case 42: {
            if (elementCase_ != 5) {
              element_ = new PushPacket.PushACK();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 5;
            break;
          }
          case 50: {
            if (elementCase_ != 6) {
              element_ = new PushPacket.PushPing();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 6;
            break;
          }
          case 58: {
            if (elementCase_ != 7) {
              element_ = new PushPacket.PushPong();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 7;
            break;
          }
          case 66: {
            if (elementCase_ != 8) {
              element_ = new PushPacket.PushDualConfirmReq();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 8;
            break;
          }
          case 74: {
            if (elementCase_ != 9) {
              element_ = new PushPacket.PushDualConfirmResp();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 9;
            break;
          }
          // Tag 82 is field 10. Its bytes are parsed as DualPushMessage even though PushMessage in
          // field 4 has the same layout.
          case 82: {
            if (elementCase_ != 10) {
              element_ = new PushPacket.DualPushMessage();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 10;
            break;
          }
          case 90: {
            if (elementCase_ != 11) {
              element_ = new PushPacket.QGatewayRequest();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 11;
            break;
          }
          case 98: {
            if (elementCase_ != 12) {
              element_ = new PushPacket.QGatewayResponse();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 12;
            break;
          }
          case 106: {
            if (elementCase_ != 13) {
              element_ = new PushPacket.DeviceSignal();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 13;
            break;
          }
          // Tag 114 = 14<<3 | 2 is the last field number that still fits in a one-byte tag.
          case 114: {
            if (elementCase_ != 14) {
              element_ = new PushPacket.DeviceSignalResponse();
            }
            input.readMessage((MessageNano) element_);
            elementCase_ = 14;
            break;
          }
        }
      }
    }
    
    /**
     * MessageNano.mergeFrom wraps the array in a coded input and merges into the new instance.
     * Malformed bytes surface as InvalidProtocolBufferNanoException. An empty array yields a
     * message with version 0 and no body.
     */
    public static PushPacket.PushOneMessage parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushOneMessage(), data);
    }
    
    /**
     * Reads from the stream's current position until readTag returns 0 or an end-group tag. The
     * caller bounds the input to this message's bytes.
     */
    public static PushPacket.PushOneMessage parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushOneMessage().mergeFrom(input);
    }
  }

  /**
   * Field numbers run from 1 to 16 with no gaps: strings, int32 varints and two booleans. Every
   * field is omitted from the wire while it holds its default ("" , 0 or false), so an all-default
   * instance encodes to zero bytes.
   */
  public static final class PushConnect extends
      MessageNano {
    
    /**
     * Every String field here must be non-null when writing: writeTo and computeSerializedSize
     * call equals on it, which throws NullPointerException on null.
     */
    public String iPushToken;
    
    public String deviceid;
    
    /**
     * The int32 fields appid, platform, network and osPlatform are plain varints. Values from 1 to
     * 127 take one byte after the tag, and negatives take ten.
     */
    public int appid;
    
    public String appVersion;
    
    public int platform;
    
    public int network;
    
    public String channel;
    
    public String uid;
    
    public String extra;
    
    /**
     * The two booleans are written only when true, as field 10 (tag 80) and field 11 (tag 88). A
     * false value is indistinguishable on the wire from an absent one.
     */
    public boolean dual;
    
    public boolean signal;
    
    public String osVersion;
    
    public String region;
    
    public String ua;
    
    public int osPlatform;
    
    /**
     * Field 16 needs a two-byte tag, so it costs one byte more than fields 1 to 15 for the same
     * content.
     */
    public String deviceIdentifier;
    private static volatile PushConnect[] _emptyArray;
    public static PushConnect[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushConnect[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushConnect() {
      clear();
    }
    /**
     * Restores the proto3-style defaults that writeTo compares against. Changing a default here
     * also changes which values are omitted from the wire, and so what a receiver sees.
     */
    public PushConnect clear() {
      iPushToken = "";
      deviceid = "";
      appid = 0;
      appVersion = "";
      platform = 0;
      network = 0;
      channel = "";
      uid = "";
      extra = "";
      dual = false;
      signal = false;
      osVersion = "";
      region = "";
      ua = "";
      osPlatform = 0;
      deviceIdentifier = "";
      cachedSize = -1;
      return this;
    }
    /**
     * Emits fields in field-number order. For example, only deviceid "ab" and appid 7 give bytes
     * 18 2 'a' 'b' then 24 7: six bytes in all.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.iPushToken.equals("")) {
        output.writeString(1, this.iPushToken);
      }
      if (!this.deviceid.equals("")) {
        output.writeString(2, this.deviceid);
      }
      if (this.appid != 0) {
        output.writeInt32(3, this.appid);
      }
      if (!this.appVersion.equals("")) {
        output.writeString(4, this.appVersion);
      }
      if (this.platform != 0) {
        output.writeInt32(5, this.platform);
      }
      if (this.network != 0) {
        output.writeInt32(6, this.network);
      }
      if (!this.channel.equals("")) {
        output.writeString(7, this.channel);
      }
      if (!this.uid.equals("")) {
        output.writeString(8, this.uid);
      }
      if (!this.extra.equals("")) {
        output.writeString(9, this.extra);
      }
      if (this.dual != false) {
        output.writeBool(10, this.dual);
      }
      if (this.signal != false) {
        output.writeBool(11, this.signal);
      }
      if (!this.osVersion.equals("")) {
        output.writeString(12, this.osVersion);
      }
      if (!this.region.equals("")) {
        output.writeString(13, this.region);
      }
      if (!this.ua.equals("")) {
        output.writeString(14, this.ua);
      }
      if (this.osPlatform != 0) {
        output.writeInt32(15, this.osPlatform);
      }
      if (!this.deviceIdentifier.equals("")) {
        output.writeString(16, this.deviceIdentifier);
      }
      super.writeTo(output);
    }
    /**
     * Sums the same conditional terms as writeTo. Using the example above: computeStringSize(2,
     * "ab") is 1+1+2 = 4, and computeInt32Size(3, 7) is 1+1 = 2, for a total of 6.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.iPushToken.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
      }
      if (!this.deviceid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.deviceid);
      }
      if (this.appid != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.appid);
      }
      if (!this.appVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.appVersion);
      }
      if (this.platform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(5, this.platform);
      }
      if (this.network != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.network);
      }
      if (!this.channel.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.channel);
      }
      if (!this.uid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.uid);
      }
      if (!this.extra.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(9, this.extra);
      }
      if (this.dual != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(10, this.dual);
      }
      if (this.signal != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(11, this.signal);
      }
      if (!this.osVersion.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(12, this.osVersion);
      }
      if (!this.region.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(13, this.region);
      }
      if (!this.ua.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(14, this.ua);
      }
      if (this.osPlatform != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(15, this.osPlatform);
      }
      // computeStringSize(16, …) counts a two-byte tag. The count must agree with the two tag
      // bytes writeTo emits.
      if (!this.deviceIdentifier.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(16, this.deviceIdentifier);
      }
      return size;
    }
    /**
     * Each case tag is field<<3 | wire type: 10, 18, 34 … for strings (type 2) and 24, 40, 48, 80,
     * 88, 120 for varints (type 0). A tag whose wire type does not match falls to default and is
     * skipped.
     */
    @Override
    public PushConnect mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.iPushToken = input.readString();
            break;
          }
          case 18: {
            this.deviceid = input.readString();
            break;
          }
          // Tag 24 = 3<<3 | 0. readInt32 reads a varint and keeps its low 32 bits, so a ten-byte
          // negative value round-trips.
          case 24: {
            this.appid = input.readInt32();
            break;
          }
          case 34: {
            this.appVersion = input.readString();
            break;
          }
          case 40: {
            this.platform = input.readInt32();
            break;
          }
          case 48: {
            this.network = input.readInt32();
            break;
          }
          case 58: {
            this.channel = input.readString();
            break;
          }
          case 66: {
            this.uid = input.readString();
            break;
          }
          case 74: {
            this.extra = input.readString();
            break;
          }
          case 80: {
            this.dual = input.readBool();
            break;
          }
          case 88: {
            this.signal = input.readBool();
            break;
          }
          case 98: {
            this.osVersion = input.readString();
            break;
          }
          case 106: {
            this.region = input.readString();
            break;
          }
          case 114: {
            this.ua = input.readString();
            break;
          }
          case 120: {
            this.osPlatform = input.readInt32();
            break;
          }
          // Field 16 is the first whose tag does not fit in one byte: 16<<3 | 2 = 130, sent as
          // bytes 0x82 0x01, which readTag returns as 130.
          case 130: {
            this.deviceIdentifier = input.readString();
            break;
          }
        }
      }
    }
    
    /**
     * The same construction as the other parseFrom(byte[]) overloads: a fresh PushConnect, so
     * fields missing from the data keep their clear() defaults.
     */
    public static PushPacket.PushConnect parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushConnect(), data);
    }
    
    public static PushPacket.PushConnect parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushConnect().mergeFrom(input);
    }
  }

  /**
   * Three string fields, numbered 1 to 3. Each is written only when non-empty, so an instance
   * whose strings are all "" encodes to zero bytes.
   */
  public static final class PushConnectResp extends
      MessageNano {
    
    public String iPushToken;
    
    /**
     * code is a string on the wire, not a number. Field 2 carries UTF-8 text under tag 18.
     */
    public String code;
    
    public String msg;
    private static volatile PushConnectResp[] _emptyArray;
    public static PushConnectResp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushConnectResp[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushConnectResp() {
      clear();
    }
    /**
     * Resets all three strings to "". They must stay non-null for writeTo to work.
     */
    public PushConnectResp clear() {
      iPushToken = "";
      code = "";
      msg = "";
      cachedSize = -1;
      return this;
    }
    /**
     * For example, iPushToken "t" and msg "ok" give 10 1 't' then 26 2 'o' 'k': seven bytes in
     * all.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.iPushToken.equals("")) {
        output.writeString(1, this.iPushToken);
      }
      if (!this.code.equals("")) {
        output.writeString(2, this.code);
      }
      if (!this.msg.equals("")) {
        output.writeString(3, this.msg);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.iPushToken.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
      }
      if (!this.code.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.code);
      }
      if (!this.msg.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.msg);
      }
      return size;
    }
    /**
     * Tags 10, 18 and 26 are fields 1, 2 and 3, length-delimited. Any other tag is skipped.
     */
    @Override
    public PushConnectResp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.iPushToken = input.readString();
            break;
          }
          case 18: {
            this.code = input.readString();
            break;
          }
          case 26: {
            this.msg = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushPacket.PushConnectResp parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushConnectResp(), data);
    }
    
    public static PushPacket.PushConnectResp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushConnectResp().mergeFrom(input);
    }
  }

  /**
   * Nine fields mixing int64, int32, uint64, uint32, string and bool encodings. The encoding each
   * field uses must stay the same in writeTo, computeSerializedSize and mergeFrom. For example,
   * writing ts with writeUInt64 but reading it with readInt64 would still happen to work for
   * varints, but changing it to a fixed64 encoding on one side only would not.
   */
  public static final class PushMessage extends
      MessageNano {
    
    /**
     * Field 1 as signed int64 varint. Positive ids up to 2^63-1 take at most nine bytes after the
     * tag, and negative ids take ten.
     */
    public long pushid;
    
    public int qos;
    
    public int appid;
    
    /**
     * Field 4 as uint64. A Java long is written as its raw 64-bit pattern, so a negative value
     * takes ten bytes and reads back unchanged through readUInt64.
     */
    public long ts;
    
    public String payload;
    
    public String bizContentId;
    
    /**
     * Field 7 as uint32, stored in a Java int. A value of 2^31 or more reads back as a negative
     * int. The bits round-trip, but arithmetic on it needs Integer.toUnsignedLong.
     */
    public int createTimestampInSeconds;
    
    public boolean isInstant;
    
    public boolean isHighPriority;
    private static volatile PushMessage[] _emptyArray;
    public static PushMessage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushMessage[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushMessage() {
      clear();
    }
    /**
     * All nine fields return to values that writeTo omits, so a cleared message encodes to zero
     * bytes.
     */
    public PushMessage clear() {
      pushid = 0L;
      qos = 0;
      appid = 0;
      ts = 0L;
      payload = "";
      bizContentId = "";
      createTimestampInSeconds = 0;
      isInstant = false;
      isHighPriority = false;
      cachedSize = -1;
      return this;
    }
    /**
     * For example, pushid 1 and isHighPriority true give bytes 8 1 then 72 1: four bytes in all.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.pushid != 0L) {
        output.writeInt64(1, this.pushid);
      }
      if (this.qos != 0) {
        output.writeInt32(2, this.qos);
      }
      if (this.appid != 0) {
        output.writeInt32(3, this.appid);
      }
      if (this.ts != 0L) {
        output.writeUInt64(4, this.ts);
      }
      if (!this.payload.equals("")) {
        output.writeString(5, this.payload);
      }
      if (!this.bizContentId.equals("")) {
        output.writeString(6, this.bizContentId);
      }
      // The zero test is on the raw int, so any nonzero bit pattern, including one that reads as
      // negative, is written.
      if (this.createTimestampInSeconds != 0) {
        output.writeUInt32(7, this.createTimestampInSeconds);
      }
      if (this.isInstant != false) {
        output.writeBool(8, this.isInstant);
      }
      if (this.isHighPriority != false) {
        output.writeBool(9, this.isHighPriority);
      }
      super.writeTo(output);
    }
    /**
     * Uses the size method that matches each write: computeUInt64Size for ts and computeUInt32Size
     * for the timestamp. The sum then equals what writeTo emits byte for byte.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.pushid != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.pushid);
      }
      if (this.qos != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.qos);
      }
      if (this.appid != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.appid);
      }
      if (this.ts != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, this.ts);
      }
      if (!this.payload.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.payload);
      }
      if (!this.bizContentId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.bizContentId);
      }
      if (this.createTimestampInSeconds != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(7, this.createTimestampInSeconds);
      }
      if (this.isInstant != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(8, this.isInstant);
      }
      if (this.isHighPriority != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(9, this.isHighPriority);
      }
      return size;
    }
    /**
     * Varint fields use tags 8, 16, 24, 32, 56, 64 and 72. The strings use 42 and 50. The tag
     * numbers fix the field numbers, so renaming a Java field does not change the wire format.
     */
    @Override
    public PushMessage mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.pushid = input.readInt64();
            break;
          }
          case 16: {
            this.qos = input.readInt32();
            break;
          }
          case 24: {
            this.appid = input.readInt32();
            break;
          }
          case 32: {
            this.ts = input.readUInt64();
            break;
          }
          case 42: {
            this.payload = input.readString();
            break;
          }
          case 50: {
            this.bizContentId = input.readString();
            break;
          }
          // Tag 56 = 7<<3 | 0. readUInt32 returns the raw 32 bits, matching writeUInt32.
          case 56: {
            this.createTimestampInSeconds = input.readUInt32();
            break;
          }
          case 64: {
            this.isInstant = input.readBool();
            break;
          }
          case 72: {
            this.isHighPriority = input.readBool();
            break;
          }
        }
      }
    }
    
    public static PushPacket.PushMessage parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushMessage(), data);
    }
    
    public static PushPacket.PushMessage parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushMessage().mergeFrom(input);
    }
  }

  /**
   * Field for field, the same numbers and encodings as PushMessage. The bytes of one parse as the
   * other with identical values. Only its place as field 10 of PushOneMessage marks it as
   * distinct.
   */
  public static final class DualPushMessage extends
      MessageNano {
    
    public long pushid;
    
    public int qos;
    
    public int appid;
    
    public long ts;
    
    public String payload;
    
    public String bizContentId;
    
    public int createTimestampInSeconds;
    
    public boolean isInstant;
    
    public boolean isHighPriority;
    private static volatile DualPushMessage[] _emptyArray;
    public static DualPushMessage[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DualPushMessage[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public DualPushMessage() {
      clear();
    }
    /**
     * Defaults match PushMessage's clear(), so an all-default instance of either class encodes to
     * zero bytes.
     */
    public DualPushMessage clear() {
      pushid = 0L;
      qos = 0;
      appid = 0;
      ts = 0L;
      payload = "";
      bizContentId = "";
      createTimestampInSeconds = 0;
      isInstant = false;
      isHighPriority = false;
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.pushid != 0L) {
        output.writeInt64(1, this.pushid);
      }
      if (this.qos != 0) {
        output.writeInt32(2, this.qos);
      }
      if (this.appid != 0) {
        output.writeInt32(3, this.appid);
      }
      if (this.ts != 0L) {
        output.writeUInt64(4, this.ts);
      }
      if (!this.payload.equals("")) {
        output.writeString(5, this.payload);
      }
      if (!this.bizContentId.equals("")) {
        output.writeString(6, this.bizContentId);
      }
      if (this.createTimestampInSeconds != 0) {
        output.writeUInt32(7, this.createTimestampInSeconds);
      }
      if (this.isInstant != false) {
        output.writeBool(8, this.isInstant);
      }
      if (this.isHighPriority != false) {
        output.writeBool(9, this.isHighPriority);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.pushid != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.pushid);
      }
      if (this.qos != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.qos);
      }
      if (this.appid != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(3, this.appid);
      }
      if (this.ts != 0L) {
        size += CodedOutputByteBufferNano.computeUInt64Size(4, this.ts);
      }
      if (!this.payload.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.payload);
      }
      if (!this.bizContentId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.bizContentId);
      }
      if (this.createTimestampInSeconds != 0) {
        size += CodedOutputByteBufferNano.computeUInt32Size(7, this.createTimestampInSeconds);
      }
      if (this.isInstant != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(8, this.isInstant);
      }
      if (this.isHighPriority != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(9, this.isHighPriority);
      }
      return size;
    }
    /**
     * Same tag set as PushMessage.mergeFrom. A change to one class's wire layout leaves the two no
     * longer interchangeable unless it is made in both.
     */
    @Override
    public DualPushMessage mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.pushid = input.readInt64();
            break;
          }
          case 16: {
            this.qos = input.readInt32();
            break;
          }
          case 24: {
            this.appid = input.readInt32();
            break;
          }
          case 32: {
            this.ts = input.readUInt64();
            break;
          }
          case 42: {
            this.payload = input.readString();
            break;
          }
          case 50: {
            this.bizContentId = input.readString();
            break;
          }
          case 56: {
            this.createTimestampInSeconds = input.readUInt32();
            break;
          }
          case 64: {
            this.isInstant = input.readBool();
            break;
          }
          case 72: {
            this.isHighPriority = input.readBool();
            break;
          }
        }
      }
    }
    
    public static PushPacket.DualPushMessage parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.DualPushMessage(), data);
    }
    
    public static PushPacket.DualPushMessage parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.DualPushMessage().mergeFrom(input);
    }
  }

  /**
   * Four fields: string token 1, int64 pushid 2, then strings uid 3 and deviceid 4. Its numbering
   * differs from PushConnect (deviceid is 2 there), so the two encodings are not interchangeable.
   */
  public static final class PushACK extends
      MessageNano {
    
    public String iPushToken;
    
    /**
     * Field 2 as int64 varint. PushMessage also encodes its pushid as int64, so both messages
     * carry the same value the same way.
     */
    public long pushid;
    
    public String uid;
    
    public String deviceid;
    private static volatile PushACK[] _emptyArray;
    public static PushACK[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushACK[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushACK() {
      clear();
    }
    /**
     * Resets to defaults that writeTo skips. An ack with every field at its default encodes to
     * zero bytes.
     */
    public PushACK clear() {
      iPushToken = "";
      pushid = 0L;
      uid = "";
      deviceid = "";
      cachedSize = -1;
      return this;
    }
    /**
     * For example, pushid 300 alone gives tag 16 then varint 0xAC 0x02: three bytes in all.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.iPushToken.equals("")) {
        output.writeString(1, this.iPushToken);
      }
      if (this.pushid != 0L) {
        output.writeInt64(2, this.pushid);
      }
      if (!this.uid.equals("")) {
        output.writeString(3, this.uid);
      }
      if (!this.deviceid.equals("")) {
        output.writeString(4, this.deviceid);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.iPushToken.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.iPushToken);
      }
      if (this.pushid != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(2, this.pushid);
      }
      if (!this.uid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.uid);
      }
      if (!this.deviceid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.deviceid);
      }
      return size;
    }
    /**
     * Tag 16 = 2<<3 | 0 for pushid. Tags 10, 26 and 34 are the length-delimited strings.
     */
    @Override
    public PushACK mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.iPushToken = input.readString();
            break;
          }
          case 16: {
            this.pushid = input.readInt64();
            break;
          }
          case 26: {
            this.uid = input.readString();
            break;
          }
          case 34: {
            this.deviceid = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushPacket.PushACK parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushACK(), data);
    }
    
    public static PushPacket.PushACK parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushACK().mergeFrom(input);
    }
  }

  /**
   * A single string field 1 (tag 10). With mid empty, the message is zero bytes, and the envelope
   * then writes only tag 50 and length 0.
   */
  public static final class PushPing extends
      MessageNano {
    
    public String mid;
    private static volatile PushPing[] _emptyArray;
    public static PushPing[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushPing[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushPing() {
      clear();
    }
    /**
     * mid returns to "", the one value writeTo omits.
     */
    public PushPing clear() {
      mid = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.mid.equals("")) {
        output.writeString(1, this.mid);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.mid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.mid);
      }
      return size;
    }
    /**
     * Only tag 10 is recognised. Anything else is skipped by parseUnknownField.
     */
    @Override
    public PushPing mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.mid = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushPacket.PushPing parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushPing(), data);
    }
    
    public static PushPacket.PushPing parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushPing().mergeFrom(input);
    }
  }

  /**
   * The same layout as PushPing: one string field 1. Which of the two a peer sent is known only
   * from the envelope field, 6 or 7.
   */
  public static final class PushPong extends
      MessageNano {
    
    public String mid;
    private static volatile PushPong[] _emptyArray;
    public static PushPong[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushPong[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushPong() {
      clear();
    }
    public PushPong clear() {
      mid = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.mid.equals("")) {
        output.writeString(1, this.mid);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.mid.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.mid);
      }
      return size;
    }
    /**
     * Tag 10 carries mid. Every other tag is skipped without being kept.
     */
    @Override
    public PushPong mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.mid = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushPacket.PushPong parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushPong(), data);
    }
    
    public static PushPacket.PushPong parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushPong().mergeFrom(input);
    }
  }

  /**
   * appId as int64 field 1, then two strings. PushDualConfirmResp uses the same first three
   * fields, so request bytes parse as a response whose valid stays false.
   */
  public static final class PushDualConfirmReq extends
      MessageNano {
    
    /**
     * Encoded as int64, unlike the int32 appid of PushMessage. For values that fit in an int, the
     * varint bytes are the same for both.
     */
    public long appId;
    
    public String bizContentId;
    
    public String deviceId;
    private static volatile PushDualConfirmReq[] _emptyArray;
    public static PushDualConfirmReq[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushDualConfirmReq[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushDualConfirmReq() {
      clear();
    }
    /**
     * Resets the three fields to the defaults writeTo omits.
     */
    public PushDualConfirmReq clear() {
      appId = 0L;
      bizContentId = "";
      deviceId = "";
      cachedSize = -1;
      return this;
    }
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.appId != 0L) {
        output.writeInt64(1, this.appId);
      }
      if (!this.bizContentId.equals("")) {
        output.writeString(2, this.bizContentId);
      }
      if (!this.deviceId.equals("")) {
        output.writeString(3, this.deviceId);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.appId != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.appId);
      }
      if (!this.bizContentId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.bizContentId);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
      }
      return size;
    }
    /**
     * Tags 8, 18 and 26 map to fields 1, 2 and 3. Bytes from a PushDualConfirmResp parse here with
     * its field 4 (tag 32) skipped.
     */
    @Override
    public PushDualConfirmReq mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.appId = input.readInt64();
            break;
          }
          case 18: {
            this.bizContentId = input.readString();
            break;
          }
          case 26: {
            this.deviceId = input.readString();
            break;
          }
        }
      }
    }
    
    public static PushPacket.PushDualConfirmReq parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushDualConfirmReq(), data);
    }
    
    public static PushPacket.PushDualConfirmReq parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushDualConfirmReq().mergeFrom(input);
    }
  }

  /**
   * PushDualConfirmReq's three fields plus a boolean field 4. A false valid is not written, so the
   * receiver cannot tell false from absent.
   */
  public static final class PushDualConfirmResp extends
      MessageNano {
    
    public long appId;
    
    public String bizContentId;
    
    public String deviceId;
    
    public boolean valid;
    private static volatile PushDualConfirmResp[] _emptyArray;
    public static PushDualConfirmResp[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new PushDualConfirmResp[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public PushDualConfirmResp() {
      clear();
    }
    /**
     * valid starts false, the value writeTo omits. The other fields reset to 0L and "".
     */
    public PushDualConfirmResp clear() {
      appId = 0L;
      bizContentId = "";
      deviceId = "";
      valid = false;
      cachedSize = -1;
      return this;
    }
    /**
     * For example, only valid true gives bytes 32 1. With appId 5 added, 8 5 comes first, for four
     * bytes in all.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (this.appId != 0L) {
        output.writeInt64(1, this.appId);
      }
      if (!this.bizContentId.equals("")) {
        output.writeString(2, this.bizContentId);
      }
      if (!this.deviceId.equals("")) {
        output.writeString(3, this.deviceId);
      }
      if (this.valid != false) {
        output.writeBool(4, this.valid);
      }
      super.writeTo(output);
    }
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (this.appId != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(1, this.appId);
      }
      if (!this.bizContentId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(2, this.bizContentId);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.deviceId);
      }
      if (this.valid != false) {
        size += CodedOutputByteBufferNano.computeBoolSize(4, this.valid);
      }
      return size;
    }
    @Override
    public PushDualConfirmResp mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 8: {
            this.appId = input.readInt64();
            break;
          }
          case 18: {
            this.bizContentId = input.readString();
            break;
          }
          case 26: {
            this.deviceId = input.readString();
            break;
          }
          // Tag 32 = 4<<3 | 0. readBool treats any nonzero varint as true.
          case 32: {
            this.valid = input.readBool();
            break;
          }
        }
      }
    }
    
    public static PushPacket.PushDualConfirmResp parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.PushDualConfirmResp(), data);
    }
    
    public static PushPacket.PushDualConfirmResp parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.PushDualConfirmResp().mergeFrom(input);
    }
  }

  /**
   * Carries a proxied request: identifiers and strings for method, host, api, headers and body,
   * plus an optional byte-array body and two encoding selectors. Field number 4 has no case in
   * mergeFrom, so a field 4 on the wire is skipped as unknown. host is field 5.
   */
  public static final class QGatewayRequest extends
      MessageNano {
    /**
     * The only accepted protocol value. mergeFrom ignores any other number, so protocol stays 1
     * unless the input sends 1 again.
     */
    public interface ProxyProtocol {
      public static final int HTTP = 1;
    }
    
    public String requestId;
    
    /**
     * Defaults to 1, not 0. writeTo omits it when it is 1, so an HTTP request sends no field 2 at
     * all.
     */
    public int protocol;
    
    public String method;
    
    public String host;
    
    public String api;
    
    public String headers;
    
    /**
     * body is sent as a UTF-8 string (field 8) and compressedBody as raw bytes (field 9). Each is
     * written only when non-empty, so both can be present at once.
     */
    public String body;
    
    public byte[] compressedBody;
    
    /**
     * Holds a BodyEncodingType value, 1 (plain) or 2 (gzip). It defaults to plain and is written
     * only for gzip or another non-1 value.
     */
    public int bodyEncodingType;
    
    public int acceptEncodingType;
    private static volatile QGatewayRequest[] _emptyArray;
    public static QGatewayRequest[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QGatewayRequest[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public QGatewayRequest() {
      clear();
    }
    /**
     * The defaults are not all zero. protocol, bodyEncodingType and acceptEncodingType reset to 1,
     * and compressedBody to the runtime's shared empty byte array.
     */
    public QGatewayRequest clear() {
      requestId = "";
      protocol = 1;
      method = "";
      host = "";
      api = "";
      headers = "";
      body = "";
      compressedBody = WireFormatNano.EMPTY_BYTES;
      bodyEncodingType = 1;
      acceptEncodingType = 1;
      cachedSize = -1;
      return this;
    }
    /**
     * A field is omitted while it equals its own default, which is "" , the empty byte array or 1
     * depending on the field. A 0 in protocol or either encoding type is therefore written, as a
     * one-byte varint.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.requestId.equals("")) {
        output.writeString(1, this.requestId);
      }
      if (this.protocol != 1) {
        output.writeInt32(2, this.protocol);
      }
      if (!this.method.equals("")) {
        output.writeString(3, this.method);
      }
      if (!this.host.equals("")) {
        output.writeString(5, this.host);
      }
      if (!this.api.equals("")) {
        output.writeString(6, this.api);
      }
      if (!this.headers.equals("")) {
        output.writeString(7, this.headers);
      }
      if (!this.body.equals("")) {
        output.writeString(8, this.body);
      }
      // Compares contents, not identity, so a new zero-length array is also treated as empty and
      // not written.
      if (!Arrays.equals(this.compressedBody, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(9, this.compressedBody);
      }
      if (this.bodyEncodingType != 1) {
        output.writeInt32(10, this.bodyEncodingType);
      }
      if (this.acceptEncodingType != 1) {
        output.writeInt32(11, this.acceptEncodingType);
      }
      super.writeTo(output);
    }
    /**
     * Mirrors writeTo, including the default-1 tests and the content comparison for
     * compressedBody. For example, bodyEncodingType 2 adds 2 bytes (tag 80 and value 2).
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.requestId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.requestId);
      }
      if (this.protocol != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.protocol);
      }
      if (!this.method.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.method);
      }
      if (!this.host.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.host);
      }
      if (!this.api.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(6, this.api);
      }
      if (!this.headers.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(7, this.headers);
      }
      if (!this.body.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.body);
      }
      if (!Arrays.equals(this.compressedBody, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(9, this.compressedBody);
      }
      if (this.bodyEncodingType != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(10, this.bodyEncodingType);
      }
      if (this.acceptEncodingType != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(11, this.acceptEncodingType);
      }
      return size;
    }
    /**
     * Tags skip 34 because no field 4 is read. Enum-like fields are filtered, so an unrecognised
     * number keeps the field's prior value rather than storing it.
     */
    @Override
    public QGatewayRequest mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.requestId = input.readString();
            break;
          }
          // Only HTTP (1) is stored. For example, a wire value of 7 is read and dropped, and
          // protocol stays 1 after clear().
          case 16: {
            int value = input.readInt32();
            switch (value) {
              case ProxyProtocol.HTTP:
                this.protocol = value;
                break;
              default:
                break;
            }
            break;
          }
          case 26: {
            this.method = input.readString();
            break;
          }
          case 42: {
            this.host = input.readString();
            break;
          }
          case 50: {
            this.api = input.readString();
            break;
          }
          case 58: {
            this.headers = input.readString();
            break;
          }
          case 66: {
            this.body = input.readString();
            break;
          }
          // Tag 74 = 9<<3 | 2. readBytes returns a new array holding the field's bytes, and a
          // zero-length field yields an empty array.
          case 74: {
            this.compressedBody = input.readBytes();
            break;
          }
          // Tag 80 is field 10. Only plain (1) and gzip (2) are stored. A value such as 3 leaves
          // bodyEncodingType at its previous value.
          case 80: {
            int value = input.readInt32();
            switch (value) {
              case BodyEncodingType.plain:
              case BodyEncodingType.gzip:
                this.bodyEncodingType = value;
                break;
              default:
                break;
            }
            break;
          }
          // Tag 88 is field 11, filtered the same way as bodyEncodingType.
          case 88: {
            int value = input.readInt32();
            switch (value) {
              case BodyEncodingType.plain:
              case BodyEncodingType.gzip:
                this.acceptEncodingType = value;
                break;
              default:
                break;
            }
            break;
          }
        }
      }
    }
    
    public static PushPacket.QGatewayRequest parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.QGatewayRequest(), data);
    }
    
    public static PushPacket.QGatewayRequest parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.QGatewayRequest().mergeFrom(input);
    }
  }

  /**
   * Pairs with QGatewayRequest through requestId. It carries an int statusCode plus the same
   * string/byte body pair and body-encoding selector, under different field numbers (body is field
   * 4 here, 8 in the request).
   */
  public static final class QGatewayResponse extends
      MessageNano {
    
    public String requestId;
    
    /**
     * Defaults to 0 and is written only when nonzero. A status of 0 therefore never reaches the
     * wire.
     */
    public int statusCode;
    
    public String headers;
    
    public String body;
    
    public byte[] compressedBody;
    
    /**
     * Defaults to 1 (plain). mergeFrom accepts only 1 or 2 and ignores any other number.
     */
    public int bodyEncodingType;
    private static volatile QGatewayResponse[] _emptyArray;
    public static QGatewayResponse[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new QGatewayResponse[0];
          }
        }
      }
      return _emptyArray;
    }
    
    public QGatewayResponse() {
      clear();
    }
    /**
     * compressedBody resets to the shared empty array and bodyEncodingType to 1. Both are values
     * writeTo omits.
     */
    public QGatewayResponse clear() {
      requestId = "";
      statusCode = 0;
      headers = "";
      body = "";
      compressedBody = WireFormatNano.EMPTY_BYTES;
      bodyEncodingType = 1;
      cachedSize = -1;
      return this;
    }
    /**
     * For example, statusCode 200 alone gives tag 16 then varint 0xC8 0x01: three bytes in all.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
      if (!this.requestId.equals("")) {
        output.writeString(1, this.requestId);
      }
      if (this.statusCode != 0) {
        output.writeInt32(2, this.statusCode);
      }
      if (!this.headers.equals("")) {
        output.writeString(3, this.headers);
      }
      if (!this.body.equals("")) {
        output.writeString(4, this.body);
      }
      if (!Arrays.equals(this.compressedBody, WireFormatNano.EMPTY_BYTES)) {
        output.writeBytes(5, this.compressedBody);
      }
      if (this.bodyEncodingType != 1) {
        output.writeInt32(6, this.bodyEncodingType);
      }
      super.writeTo(output);
    }
    /**
     * Same conditions as writeTo. In the statusCode 200 example, computeInt32Size(2, 200) returns
     * 3.
     */
    @Override
    protected int computeSerializedSize() {
      int size = super.computeSerializedSize();
      if (!this.requestId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(1, this.requestId);
      }
      if (this.statusCode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(2, this.statusCode);
      }
      if (!this.headers.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(3, this.headers);
      }
      if (!this.body.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(4, this.body);
      }
      if (!Arrays.equals(this.compressedBody, WireFormatNano.EMPTY_BYTES)) {
        size += CodedOutputByteBufferNano.computeBytesSize(5, this.compressedBody);
      }
      if (this.bodyEncodingType != 1) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.bodyEncodingType);
      }
      return size;
    }
    @Override
    public QGatewayResponse mergeFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.requestId = input.readString();
            break;
          }
          case 16: {
            this.statusCode = input.readInt32();
            break;
          }
          case 26: {
            this.headers = input.readString();
            break;
          }
          case 34: {
            this.body = input.readString();
            break;
          }
          case 42: {
            this.compressedBody = input.readBytes();
            break;
          }
          // Tag 48 = 6<<3 | 0. An unrecognised encoding value is dropped, so the body keeps being
          // treated as whatever type was set before.
          case 48: {
            int value = input.readInt32();
            switch (value) {
              case BodyEncodingType.plain:
              case BodyEncodingType.gzip:
                this.bodyEncodingType = value;
                break;
              default:
                break;
            }
            break;
          }
        }
      }
    }
    
    public static PushPacket.QGatewayResponse parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.QGatewayResponse(), data);
    }
    
    public static PushPacket.QGatewayResponse parseFrom(
            CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.QGatewayResponse().mergeFrom(input);
    }
  }

  /**
   * Nine fields: five strings, two int64s, a string deviceId at 8 and an int32 transferMode at 9.
   * Its first four field numbers match DeviceSignalResponse, but deviceId and transferMode do not
   * (5 and 6 there).
   */
  public static final class DeviceSignal extends MessageNano {

    public String mId;

    public String messageId;

    public String domain;

    public String business;

    public String content;

    /**
     * createTime and ttl are signed int64 varints (fields 6 and 7), written only when nonzero.
     */
    public long createTime;

    public long ttl;

    public String deviceId;

    /**
     * A plain int32 field 9 with no value filtering on read, unlike the encoding fields of the
     * gateway messages.
     */
    public int transferMode;


    private static volatile DeviceSignal[] _emptyArray;
    public static DeviceSignal[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DeviceSignal[0];
          }
        }
      }
      return _emptyArray;
    }
    public DeviceSignal() {
      clear();
    }
    /**
     * Every field resets to "" , 0L or 0, so a cleared signal encodes to zero bytes.
     */
    public DeviceSignal clear() {
      mId = "";
      messageId = "";
      domain = "";
      business = "";
      content = "";
      createTime = 0L;
      ttl = 0L;
      deviceId = "";
      transferMode = 0;
      cachedSize = -1;
      return this;
    }
    /**
     * For example, only domain "d" and ttl 60 give 26 1 'd' then 56 60: five bytes in all.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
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
      if (!this.content.equals("")) {
        output.writeString(5, this.content);
      }
      if (this.createTime != 0L) {
        output.writeInt64(6, this.createTime);
      }
      if (this.ttl != 0L) {
        output.writeInt64(7, this.ttl);
      }
      if (!this.deviceId.equals("")) {
        output.writeString(8, this.deviceId);
      }
      if (this.transferMode != 0) {
        output.writeInt32(9, this.transferMode);
      }
      super.writeTo(output);
    }
    /**
     * Must keep the same conditions and field numbers as writeTo. In the example above, 3 bytes
     * for domain plus 2 for ttl gives 5.
     */
    @Override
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
      if (!this.content.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.content);
      }
      if (this.createTime != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(6, this.createTime);
      }
      if (this.ttl != 0L) {
        size += CodedOutputByteBufferNano.computeInt64Size(7, this.ttl);
      }
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(8, this.deviceId);
      }
      if (this.transferMode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(9, this.transferMode);
      }
      return size;
    }

    /**
     * Tags 10 to 42 are the five strings. Then come 48 and 56 for the int64 fields, 66 for
     * deviceId and 72 for transferMode.
     */
    @Override
    public DeviceSignal mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.mId = input.readString();
            break;
          }
          case 18: {
            this.messageId = input.readString();
            break;
          }
          case 26: {
            this.domain = input.readString();
            break;
          }
          case 34: {
            this.business = input.readString();
            break;
          }
          case 42: {
            this.content = input.readString();
            break;
          }
          case 48: {
            this.createTime = input.readInt64();
            break;
          }
          case 56: {
            this.ttl = input.readInt64();
            break;
          }
          // Tag 66 = 8<<3 | 2. In DeviceSignalResponse, deviceId is instead tag 42, which this
          // class reads as content.
          case 66: {
            this.deviceId = input.readString();
            break;
          }
          case 72: {
            this.transferMode = input.readInt32();
            break;
          }
        }
      }
    }

    public static PushPacket.DeviceSignal parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.DeviceSignal(), data);
    }

    public static PushPacket.DeviceSignal parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.DeviceSignal().mergeFrom(input);
    }
  }

  /**
   * Repeats DeviceSignal's first four string fields under the same numbers. It has no content,
   * createTime or ttl, and puts deviceId at 5 and transferMode at 6.
   */
  public static final class DeviceSignalResponse extends MessageNano {

    public String mId;

    public String messageId;

    public String domain;

    public String business;

    public String deviceId;

    public int transferMode;


    private static volatile DeviceSignalResponse[] _emptyArray;
    public static DeviceSignalResponse[] emptyArray() {
      if (_emptyArray == null) {
        synchronized (
            InternalNano.LAZY_INIT_LOCK) {
          if (_emptyArray == null) {
            _emptyArray = new DeviceSignalResponse[0];
          }
        }
      }
      return _emptyArray;
    }
    public DeviceSignalResponse() {
      clear();
    }
    /**
     * Resets all six fields to the defaults writeTo omits.
     */
    public DeviceSignalResponse clear() {
      mId = "";
      messageId = "";
      domain = "";
      business = "";
      deviceId = "";
      transferMode = 0;
      cachedSize = -1;
      return this;
    }
    /**
     * Field numbers here are dense from 1 to 6. For example, transferMode 1 alone gives bytes 48
     * 1.
     */
    @Override
    public void writeTo(CodedOutputByteBufferNano output)
        throws java.io.IOException {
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
      if (!this.deviceId.equals("")) {
        output.writeString(5, this.deviceId);
      }
      if (this.transferMode != 0) {
        output.writeInt32(6, this.transferMode);
      }
      super.writeTo(output);
    }
    @Override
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
      if (!this.deviceId.equals("")) {
        size += CodedOutputByteBufferNano.computeStringSize(5, this.deviceId);
      }
      if (this.transferMode != 0) {
        size += CodedOutputByteBufferNano.computeInt32Size(6, this.transferMode);
      }
      return size;
    }

    /**
     * Tag 42 is deviceId here but content in DeviceSignal. Feeding one class's bytes to the
     * other's parser fills the wrong fields without raising any error.
     */
    @Override
    public DeviceSignalResponse mergeFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      while (true) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            return this;
          default: {
            if (!WireFormatNano.parseUnknownField(input, tag)) {
              return this;
            }
            break;
          }
          case 10: {
            this.mId = input.readString();
            break;
          }
          case 18: {
            this.messageId = input.readString();
            break;
          }
          case 26: {
            this.domain = input.readString();
            break;
          }
          case 34: {
            this.business = input.readString();
            break;
          }
          case 42: {
            this.deviceId = input.readString();
            break;
          }
          // Tag 48 = 6<<3 | 0 is transferMode. In DeviceSignal, tag 48 is createTime.
          case 48: {
            this.transferMode = input.readInt32();
            break;
          }
        }
      }
    }

    /**
     * Builds a fresh instance, so fields missing from the data keep their clear() defaults.
     */
    public static PushPacket.DeviceSignalResponse parseFrom(
        byte[] data)
        throws InvalidProtocolBufferNanoException {
      return MessageNano.mergeFrom(new PushPacket.DeviceSignalResponse(), data);
    }

    public static PushPacket.DeviceSignalResponse parseFrom(
        CodedInputByteBufferNano input)
        throws java.io.IOException {
      return new PushPacket.DeviceSignalResponse().mergeFrom(input);
    }
  }
}
