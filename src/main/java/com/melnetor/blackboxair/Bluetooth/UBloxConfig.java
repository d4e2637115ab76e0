/*
 * Builds binary configuration frames for a GNSS receiver module and writes them to an
 * OutputStream, pausing SleepTime milliseconds after each write. Each frame the Set methods write
 * is a fixed byte array: two sync bytes, a class byte, an id byte, a two-byte little-endian
 * payload length, the payload, then two checksum bytes that CalcUbloxChecksum computes over
 * everything from the class byte to the end of the payload. SendUBloxBaudRate sends only the port
 * frame, while SendUBloxConfig sends fourteen frames in a fixed order and then clears the shared
 * ConfigRequired flag. Each Set method catches and drops its own write and sleep exceptions, so
 * one failed frame does not stop the frames after it.
 */
package com.melnetor.blackboxair.Bluetooth;

import com.melnetor.blackboxair.fileutil.DebugFile;

import java.io.OutputStream;
import java.util.List;

/**
 * All members are static, so SleepTime, ConfigRequired and the message id bytes are shared by
 * every caller in the process.
 */
public class UBloxConfig {


    /**
     * Milliseconds each frame writer sleeps after its write. SendUBloxConfig writes fourteen
     * frames, so at the default of 150 it blocks the calling thread for at least 14 × 150 = 2100
     * ms. The field is public and not final, so any change affects every later frame.
     */
    public static int SleepTime = 150;
    /**
     * Starts true and is set false only by SendUBloxConfig after its whole frame sequence has run.
     * Nothing in this class sets it back to true.
     */
    public static boolean ConfigRequired = true;


    /**
     * Ids placed in byte 7 of the frame built by SetMessageStatusAndFreq. These fields are not
     * final, so reassigning one changes which message every later call configures.
     */
    public static byte  MESSAGE_ID_GGA = (byte) 0;
    public static byte  MESSAGE_ID_GLL = (byte) 1;
    public static byte  MESSAGE_ID_GSA = (byte) 2;
    public static byte  MESSAGE_ID_GSV = (byte) 3;
    public static byte  MESSAGE_ID_RMC = (byte) 4;
    public static byte  MESSAGE_ID_VTG = (byte) 5;


    /**
     * A null stream sends nothing and logs nothing. SetPRT already catches its own write and sleep
     * exceptions, so the catch here sees only exceptions raised outside that inner try.
     */
    public static void SendUBloxBaudRate(OutputStream mOutputStream){

        // move to 115200 baud rate
        if(mOutputStream != null) {
            try {
                SetPRT(mOutputStream);
            }
            catch(Exception e)
            {
                DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Error sending Ublox baud rate");
            }

        }
    }

    /**
     * Writes fourteen frames in the order below, each followed by a SleepTime pause. A null stream
     * skips everything and leaves ConfigRequired true.
     */
    public static void SendUBloxConfig(OutputStream mOutputStream){

        if(mOutputStream != null) {

            try {

                // Rate 0x01 turns a message on and 0x00 turns it off. SetMessageStatusAndFreq
                // copies that byte into all six per-port slots, so GGA and VTG stay on and GLL,
                // GSA, GSV and RMC are switched off.
                SetMessageStatusAndFreq(mOutputStream, MESSAGE_ID_GGA, (byte) 0x01); // GGA every message
                SetMessageStatusAndFreq(mOutputStream, MESSAGE_ID_GLL, (byte) 0x00); // GLL
                SetMessageStatusAndFreq(mOutputStream, MESSAGE_ID_GSA, (byte) 0x00); // GSA
                SetMessageStatusAndFreq(mOutputStream, MESSAGE_ID_GSV, (byte) 0x00); // GSV
                SetMessageStatusAndFreq(mOutputStream, MESSAGE_ID_RMC, (byte) 0x00); // RMC
                SetMessageStatusAndFreq(mOutputStream, MESSAGE_ID_VTG, (byte) 0x01); // VTG


                SetEFSMEAS(mOutputStream); // enable sensor fusion measurement output
                SetNMEA(mOutputStream); // set NMEA protocol options

                SetSBAS(mOutputStream); // set SBAS
                SetRate(mOutputStream); // set GPS rate
                SetNAV5(mOutputStream);
                // The seven-block GNSS frame is sent here. The five-block SetGNSS variant is not
                // part of this sequence.
                SetGNSSM8U(mOutputStream);

                // SetODONew differs from SetODO and SetODOWithCog only in a few payload bytes.
                // This sequence uses this variant.
                SetODONew(mOutputStream);
                SetNAVX5(mOutputStream);

                // This is reached even when writes failed, because each Set method swallows its
                // own exceptions. The flag therefore records that the sequence ran, not that the
                // module accepted it.
                ConfigRequired = false;

            } catch (Exception e) {
                DebugFile.AddLineToSpecificDebugFile("AirBluetoothLog.txt", "Error sending Ublox config");

            }

        }
    }


    /**
     * Two-byte running checksum over data[nStart..nEnd], both ends inclusive. ck_a is the sum of
     * the bytes mod 256, and ck_b is the sum of the successive ck_a values mod 256. Callers pass 2
     * so the sync bytes are left out, and the last payload index so the checksum slots are not
     * summed.
     */
    private static byte[] CalcUbloxChecksum(int nStart, int nEnd, byte[] data){

        int i = 0;
        int ck_a = 0;
        int ck_b = 0;

        for (i = nStart; i <= nEnd; i++){
            // Java bytes are signed, but masking with 0xFF afterwards gives the same result as
            // unsigned addition. For example, with ck_a = 14 and the byte 0xc8 (read as -56), 14 -
            // 56 = -42, and -42 & 0xFF = 214, the same as 14 + 200. Frame 06 08 starts ck_a = 6,
            // ck_b = 6, then ck_a = 14, ck_b = 20.
            ck_a = ck_a + (int)data[i];
            ck_a = ck_a & 0xFF;
            ck_b = ck_b + ck_a;
            ck_b = ck_b & 0xFF;
        }

        // ck_a goes first and ck_b second. Callers copy them into the last two bytes of the frame
        // in that order.
        byte[] cks = new byte[2];
        cks[0] = (byte) ck_a;
        cks[1] = (byte) ck_b;

        return cks;

    }

/**
 * Builds a 16-byte frame: 6 header bytes, an 8-byte payload and 2 checksum bytes. The payload
 * holds the two message id bytes followed by one rate byte for each of six ports.
 */
private static void SetMessageStatusAndFreq(OutputStream mOutputStream, byte message_id, byte rate){
        // rate is applied to all six ports

    byte[] SetMessageStatus = new byte[16];

    SetMessageStatus[0] = (byte) 0xb5;
    SetMessageStatus[1] = (byte) 0x62;

    // Bytes 2 and 3 are the class and id. Bytes 4 and 5 hold the payload length 8 in little-endian
    // order, which matches the array size: 6 + 8 + 2 = 16.
    SetMessageStatus[2] = (byte) 0x06;
    SetMessageStatus[3] = (byte) 0x01;
    SetMessageStatus[4] = (byte) 0x08;
    SetMessageStatus[5] = (byte) 0x00;

    SetMessageStatus[6] = (byte) 0xf0;

    SetMessageStatus[7] = (byte) message_id;
    SetMessageStatus[8] = (byte) rate;
    SetMessageStatus[9] = (byte) rate;
    SetMessageStatus[10] = (byte) rate;
    SetMessageStatus[11] = (byte) rate;
    SetMessageStatus[12] = (byte) rate;
    SetMessageStatus[13] = (byte) rate;


    // Checksum covers indices 2 to 13: the class, id, length and payload, but not the sync bytes
    // or the two checksum slots.
    byte[] cks = CalcUbloxChecksum(2, 13, SetMessageStatus);


    SetMessageStatus[14] = cks[0];
    SetMessageStatus[15] = cks[1];

    try{
        // Any IOException or InterruptedException is dropped silently, and the method returns as
        // if the frame had been sent.
        mOutputStream.write(SetMessageStatus, 0, SetMessageStatus.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}
/**
 * Spaces are removed so every two characters form one byte, then the converted array is discarded.
 * The method writes nothing and changes no field.
 */
public static void UCenterStringToBytes()
{
    String hexString =
            "B5 62 06 3E 3C 00 00 00 1C 07 00 08 10 00 01 00 01 01 01 01 03 00 01 00 01 01 02 04 08 00 00 00 01 01 03 08 10 00 00 00 01 01 04 00 08 00 00 00 01 01 05 00 03 00 01 00 01 01 06 08 0E 00 01 00 01 01";
    hexString = hexString.replace(" ",""); // clear spaces


    hexStringToByteArray(hexString);
}
/**
 * Each pair of hex characters becomes one byte, so the result has half the string's length. For
 * example, "B5" gives (11 << 4) + 5 = 181, which casts to the byte 0xB5. An odd-length string
 * makes charAt(i + 1) throw StringIndexOutOfBoundsException on the last character.
 */
public static byte[] hexStringToByteArray(String hexString) {
    int len = hexString.length();
    byte[] data = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
        // Character.digit returns the value of one hex character, either case. The high nibble is
        // shifted left by four and the low nibble added.
        data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                + Character.digit(hexString.charAt(i+1), 16));

    }
    return data;
}
   /**
    * Expects the list to hold the sync, class, id and length bytes plus the payload, without a
    * checksum. The method appends the checksum itself. For example, 14 list bytes give nLength 16,
    * the checksum covers 2 to 13 and is written to 14 and 15. A null element in the list throws
    * NullPointerException when it is unboxed.
    */
   private static void SendUBloxMessage(OutputStream mOutputStream, List<Byte> UBloxMessage) {

       // leave room for the two checksum bytes
       int nLength = UBloxMessage.size() + 2;
       byte[] packet = new byte[nLength];

       for (int i = 0; i < UBloxMessage.size(); i++) {
           packet[i] = UBloxMessage.get(i);
       }

       // nLength - 3 is the index of the last message byte, so the two appended checksum slots are
       // left out of the sum.
       byte[] cks = CalcUbloxChecksum(2, nLength - 3, packet);

       packet[nLength - 2] = cks[0];
       packet[nLength - 1] = cks[1];

       try{
           mOutputStream.write(packet, 0, nLength);
           Thread.sleep(SleepTime); // give the module time to digest the config
       }
       catch(Exception e) {
       }
   }
   /**
    * 28-byte frame: a 20-byte payload (length 0x14) at indices 6 to 25, and the checksum at 26 and
    * 27.
    */
   private static void SetNMEA(OutputStream mOutputStream){

    byte[] SetNMEA = new byte[28];

    SetNMEA[0] = (byte) 0xb5;
    SetNMEA[1] = (byte) 0x62;

    SetNMEA[2] = (byte) 0x06;
    SetNMEA[3] = (byte) 0x17;
    SetNMEA[4] = (byte) 0x14;
    SetNMEA[5] = (byte) 0x00;

    SetNMEA[6] = (byte) 0x20;
    SetNMEA[7] = (byte) 0x21;
    SetNMEA[8] = (byte) 0x00;
    SetNMEA[9] = (byte) 0x00;
    SetNMEA[10] = (byte) 0x00;
    SetNMEA[11] = (byte) 0x00;
    SetNMEA[12] = (byte) 0x00;
    SetNMEA[13] = (byte) 0x00;
    SetNMEA[14] = (byte) 0x00;
    SetNMEA[15] = (byte) 0x01;
    SetNMEA[16] = (byte) 0x00;
    SetNMEA[17] = (byte) 0x01;
    SetNMEA[18] = (byte) 0x00;
    SetNMEA[19] = (byte) 0x00;
    SetNMEA[20] = (byte) 0x00;
    SetNMEA[21] = (byte) 0x00;
    SetNMEA[22] = (byte) 0x00;
    SetNMEA[23] = (byte) 0x00;
    SetNMEA[24] = (byte) 0x00;
    SetNMEA[25] = (byte) 0x00;



    // The range 2 to 25 ends on the last payload byte. Resizing the payload means changing the
    // length bytes, the array size, this end index and the checksum slots together.
    byte[] cks = CalcUbloxChecksum(2, 25, SetNMEA);


    SetNMEA[26] = cks[0];
    SetNMEA[27] = cks[1];

    try{
        mOutputStream.write(SetNMEA, 0, SetNMEA.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

   /**
    * Same class, id and length as SetODONew and SetODOWithCog. This variant differs in bytes 22
    * and 23 and leaves byte 10 at zero.
    */
   private static void SetODO(OutputStream mOutputStream){

    byte[] SetODO = new byte[28];

    SetODO[0] = (byte) 0xb5;
    SetODO[1] = (byte) 0x62;

    SetODO[2] = (byte) 0x06;
    SetODO[3] = (byte) 0x1e;
    SetODO[4] = (byte) 0x14;
    SetODO[5] = (byte) 0x00;

    SetODO[6] = (byte) 0x00;
    SetODO[7] = (byte) 0x00;
    SetODO[8] = (byte) 0x00;
    SetODO[9] = (byte) 0x00;
    SetODO[10] = (byte) 0x00;
    SetODO[11] = (byte) 0x00;
    SetODO[12] = (byte) 0x00;
    SetODO[13] = (byte) 0x00;
    SetODO[14] = (byte) 0x00;
    SetODO[15] = (byte) 0x00;
    SetODO[16] = (byte) 0x00;
    SetODO[17] = (byte) 0x00;
    SetODO[18] = (byte) 0x0a;
    SetODO[19] = (byte) 0x32;
    SetODO[20] = (byte) 0x00;
    SetODO[21] = (byte) 0x00;
    SetODO[22] = (byte) 0x99;
    SetODO[23] = (byte) 0x4c;
    SetODO[24] = (byte) 0x00;
    SetODO[25] = (byte) 0x00;



    byte[] cks = CalcUbloxChecksum(2, 25, SetODO);


    SetODO[26] = cks[0];
    SetODO[27] = cks[1];

    try{
        mOutputStream.write(SetODO, 0, SetODO.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

   /**
    * 14-byte frame with a 6-byte payload made of three little-endian 16-bit values.
    */
   private static void SetRate(OutputStream mOutputStream){

    byte[] SetRate = new byte[14];

    SetRate[0] = (byte) 0xb5;
    SetRate[1] = (byte) 0x62;

    SetRate[2] = (byte) 0x06;
    SetRate[3] = (byte) 0x08;
    SetRate[4] = (byte) 0x06;
    SetRate[5] = (byte) 0x00;

    // Bytes 6 and 7 together form 0x00c8 = 200, low byte first.
    SetRate[6] = (byte) 0xc8; // 200
    SetRate[7] = (byte) 0x00;
    SetRate[8] = (byte) 0x01;  // navigation rate in measurement cycles
    SetRate[9] = (byte) 0x00;
    SetRate[10]= (byte) 0x01;  // timeref (0 = GPS 1=UTC  2=GLONASS)
    SetRate[11]= (byte) 0x00;




    // Checksum over indices 2 to 11, the header plus the 6-byte payload.
    byte[] cks = CalcUbloxChecksum(2, 11, SetRate);


    SetRate[12] = cks[0];
    SetRate[13] = cks[1];

    try{
        mOutputStream.write(SetRate, 0, SetRate.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

   /**
    * 16-byte frame with an 8-byte payload. Only payload bytes 6 to 8 are non-zero.
    */
   private static void SetSBAS(OutputStream mOutputStream){

    byte[] CfgSbas = new byte[16];

    CfgSbas[0] = (byte) 0xb5;
    CfgSbas[1] = (byte) 0x62;

    CfgSbas[2] = (byte) 0x06;
    CfgSbas[3] = (byte) 0x16;
    CfgSbas[4] = (byte) 0x08;
    CfgSbas[5] = (byte) 0x00;

    CfgSbas[6] = (byte) 0x01;
    CfgSbas[7] = (byte) 0x03;
    CfgSbas[8] = (byte) 0x03;
    CfgSbas[9] = (byte) 0x00;
    CfgSbas[10] = (byte) 0x00;
    CfgSbas[11] = (byte) 0x00;
    CfgSbas[12] = (byte) 0x00;
    CfgSbas[13] = (byte) 0x00;


    byte[] nChecksum = CalcUbloxChecksum(2, 13, CfgSbas);


    CfgSbas[14] = nChecksum[0];
    CfgSbas[15] = nChecksum[1];


    // send it
    try{
        mOutputStream.write(CfgSbas, 0, CfgSbas.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }

}

   /**
    * 28-byte frame with a 20-byte payload. SendUBloxBaudRate is its only caller.
    */
   private static void SetPRT(OutputStream mOutputStream){

    // prt 0x00 0xC2 0x01 0x00 together gives 115200 baudrate
    byte[] SetPRT = new byte[28];

    SetPRT[0] = (byte) 0xb5;
    SetPRT[1] = (byte) 0x62;

    SetPRT[2] = (byte) 0x06;
    SetPRT[3] = (byte) 0x00;
    SetPRT[4] = (byte) 0x14;
    SetPRT[5] = (byte) 0x00;

    SetPRT[6] = (byte) 0x01;  // port id 1 (uart1)
    SetPRT[7] = (byte) 0x00;
    SetPRT[8] = (byte) 0x00;
    SetPRT[9] = (byte) 0x00;
    SetPRT[10] = (byte) 0xd0;  // port mode
    SetPRT[11] = (byte) 0x08;
    SetPRT[12] = (byte) 0x00;
    SetPRT[13] = (byte) 0x00;
    // The baud rate is stored low byte first: bytes 14 to 17 = 00 C2 01 00 read as 0x0001C200 =
    // 65536 + 49664 = 115200.
    SetPRT[14] = (byte) 0x00;  // baudrate 0x0001C200
    SetPRT[15] = (byte) 0xC2;
    SetPRT[16] = (byte) 0x01;
    SetPRT[17] = (byte) 0x00;
    SetPRT[18] = (byte) 0x07;
    SetPRT[19] = (byte) 0x00;
    SetPRT[20] = (byte) 0x03;
    SetPRT[21] = (byte) 0x00;
    SetPRT[22] = (byte) 0x00;
    SetPRT[23] = (byte) 0x00;
    SetPRT[24] = (byte) 0x00;
    SetPRT[25] = (byte) 0x00;



    byte[] cks = CalcUbloxChecksum(2, 25, SetPRT);

    SetPRT[26] = cks[0];
    SetPRT[27] = cks[1];

    try{
        mOutputStream.write(SetPRT, 0, SetPRT.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

   /**
    * 52-byte frame: 6 header bytes, a 44-byte payload and 2 checksum bytes. The payload is a
    * 4-byte preamble followed by five 8-byte blocks, one for each system labelled below.
    */
   private static void SetGNSS(OutputStream mOutputStream){

    byte[] SetGNSS = new byte[52];

    SetGNSS[0] = (byte) 0xb5;
    SetGNSS[1] = (byte) 0x62;

    SetGNSS[2] = (byte) 0x06;
    SetGNSS[3] = (byte) 0x3e;
    // The length 0x2c = 44 = 4 + 5 × 8. Adding or removing a block means changing this byte, byte
    // 9, the array size and the checksum range together.
    SetGNSS[4] = (byte) 0x2c;
    SetGNSS[5] = (byte) 0x00;

    SetGNSS[6] = (byte) 0x00;  // message version  0
    SetGNSS[7] = (byte) 0x00;  // hardware tracking channels
    SetGNSS[8] = (byte) 0x20;  // tracking channels to use
    SetGNSS[9] = (byte) 0x05;  // number of config blocks

    // gps
    SetGNSS[10] = (byte) 0x00;
    SetGNSS[11] = (byte) 0x08;  // reserved tracking channels
    SetGNSS[12] = (byte) 0x10;  // max tracking channels
    SetGNSS[13] = (byte) 0x00;
    SetGNSS[14] = (byte) 0x01;  // byte 14, bit 0 = gps enable
    SetGNSS[15] = (byte) 0x00;
    SetGNSS[16] = (byte) 0x01;
    SetGNSS[17] = (byte) 0x01;

    // sbas
    SetGNSS[18] = (byte) 0x01;
    SetGNSS[19] = (byte) 0x01;
    SetGNSS[20] = (byte) 0x03;
    SetGNSS[21] = (byte) 0x00;
    SetGNSS[22] = (byte) 0x01;  // sbas enable
    SetGNSS[23] = (byte) 0x00;
    SetGNSS[24] = (byte) 0x01;
    SetGNSS[25] = (byte) 0x01;

    // beidou
    SetGNSS[26] = (byte) 0x03;
    SetGNSS[27] = (byte) 0x08;
    SetGNSS[28] = (byte) 0x10;
    SetGNSS[29] = (byte) 0x00;
    SetGNSS[30] = (byte) 0x00; // beidou disabled
    SetGNSS[31] = (byte) 0x00;
    SetGNSS[32] = (byte) 0x01;
    SetGNSS[33] = (byte) 0x01;

    // qzss
    SetGNSS[34] = (byte) 0x05;
    SetGNSS[35] = (byte) 0x00;
    SetGNSS[36] = (byte) 0x03;
    SetGNSS[37] = (byte) 0x00;
    SetGNSS[38] = (byte) 0x01; // qzss enabled
    SetGNSS[39] = (byte) 0x00;
    SetGNSS[40] = (byte) 0x01;
    SetGNSS[41] = (byte) 0x01;

    // glonass
    SetGNSS[42] = (byte) 0x06;
    SetGNSS[43] = (byte) 0x08;
    SetGNSS[44] = (byte) 0x0e;
    SetGNSS[45] = (byte) 0x00;
    SetGNSS[46] = (byte) 0x00; // glonass disabled, enable by setting byte 46 to 1
    SetGNSS[47] = (byte) 0x00;
    SetGNSS[48] = (byte) 0x01;
    SetGNSS[49] = (byte) 0x01;


    // Checksum over indices 2 to 49, the header plus the whole 44-byte payload.
    byte[] cks = CalcUbloxChecksum(2, 49, SetGNSS);

    SetGNSS[50] = cks[0];
    SetGNSS[51] = cks[1];

    try{
        mOutputStream.write(SetGNSS, 0, SetGNSS.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

   /**
    * Same layout as SetGNSS but with seven 8-byte blocks, giving 68 bytes: 6 + 60 + 2. Compared
    * with SetGNSS it adds the galileo and imes blocks and enables glonass.
    */
   private static void SetGNSSM8U(OutputStream mOutputStream){

    byte[] SetGNSSMU = new byte[68];

    SetGNSSMU[0] = (byte) 0xb5;
    SetGNSSMU[1] = (byte) 0x62;

    SetGNSSMU[2] = (byte) 0x06;
    SetGNSSMU[3] = (byte) 0x3e;
    // 0x3c = 60 = 4 + 7 × 8, which must agree with the block count in byte 9.
    SetGNSSMU[4] = (byte) 0x3c;
    SetGNSSMU[5] = (byte) 0x00;

    SetGNSSMU[6] = (byte) 0x00;  // message version  0
    SetGNSSMU[7] = (byte) 0x00;  // hardware tracking channels
    SetGNSSMU[8] = (byte) 0x1C;  // tracking channels to use
    SetGNSSMU[9] = (byte) 0x07;  // number of config blocks

    // gps
    SetGNSSMU[10] = (byte) 0x00;
    SetGNSSMU[11] = (byte) 0x08;  // reserved tracking channels
    SetGNSSMU[12] = (byte) 0x10;  // max tracking channels
    SetGNSSMU[13] = (byte) 0x00;
    SetGNSSMU[14] = (byte) 0x01;  // byte 14, bit 0 = gps enable
    SetGNSSMU[15] = (byte) 0x00;
    SetGNSSMU[16] = (byte) 0x01;
    SetGNSSMU[17] = (byte) 0x01;

    // sbas
    SetGNSSMU[18] = (byte) 0x01;
    SetGNSSMU[19] = (byte) 0x01;
    SetGNSSMU[20] = (byte) 0x03;
    SetGNSSMU[21] = (byte) 0x00;
    SetGNSSMU[22] = (byte) 0x01;  // sbas enable
    SetGNSSMU[23] = (byte) 0x00;
    SetGNSSMU[24] = (byte) 0x01;
    SetGNSSMU[25] = (byte) 0x01;

    // galileo
    SetGNSSMU[26] = (byte) 0x02;
    SetGNSSMU[27] = (byte) 0x04;
    SetGNSSMU[28] = (byte) 0x08;
    SetGNSSMU[29] = (byte) 0x00;
    SetGNSSMU[30] = (byte) 0x00;  // galileo disabled
    SetGNSSMU[31] = (byte) 0x00;
    SetGNSSMU[32] = (byte) 0x01;
    SetGNSSMU[33] = (byte) 0x01;

    // beidou
    SetGNSSMU[34] = (byte) 0x03;
    SetGNSSMU[35] = (byte) 0x08;
    SetGNSSMU[36] = (byte) 0x10;
    SetGNSSMU[37] = (byte) 0x00;
    SetGNSSMU[38] = (byte) 0x00;  // beidou disabled
    SetGNSSMU[39] = (byte) 0x00;
    SetGNSSMU[40] = (byte) 0x01;
    SetGNSSMU[41] = (byte) 0x01;

    // imes
    SetGNSSMU[42] = (byte) 0x04;
    SetGNSSMU[43] = (byte) 0x00;
    SetGNSSMU[44] = (byte) 0x08;
    SetGNSSMU[45] = (byte) 0x00;
    SetGNSSMU[46] = (byte) 0x00;  // imes disabled
    SetGNSSMU[47] = (byte) 0x00;
    SetGNSSMU[48] = (byte) 0x01;
    SetGNSSMU[49] = (byte) 0x01;

    // qzss
    SetGNSSMU[50] = (byte) 0x05;
    SetGNSSMU[51] = (byte) 0x00;
    SetGNSSMU[52] = (byte) 0x03;
    SetGNSSMU[53] = (byte) 0x00;
    SetGNSSMU[54] = (byte) 0x01;  // qzss enabled
    SetGNSSMU[55] = (byte) 0x00;
    SetGNSSMU[56] = (byte) 0x01;
    SetGNSSMU[57] = (byte) 0x01;

    // glonass
    SetGNSSMU[58] = (byte) 0x06;
    SetGNSSMU[59] = (byte) 0x08;
    SetGNSSMU[60] = (byte) 0x0e;
    SetGNSSMU[61] = (byte) 0x00;
    SetGNSSMU[62] = (byte) 0x01; // byte 62  enables glonass
    SetGNSSMU[63] = (byte) 0x00;
    SetGNSSMU[64] = (byte) 0x01;
    SetGNSSMU[65] = (byte) 0x01;

    // The range 2 to 65 ends on the last glonass block byte.
    byte[] cks = CalcUbloxChecksum(2, 65, SetGNSSMU);

    SetGNSSMU[66] = cks[0];
    SetGNSSMU[67] = cks[1];

    try{
        mOutputStream.write(SetGNSSMU, 0, SetGNSSMU.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

   /**
    * 44-byte frame with a 36-byte payload (length 0x24). Multi-byte fields are stored low byte
    * first.
    */
   private static void SetNAV5(OutputStream mOutputStream){

    byte[] SetNAV5 = new byte[44];

    SetNAV5[0] = (byte) 0xb5;
    SetNAV5[1] = (byte) 0x62;

    SetNAV5[2] = (byte) 0x06;
    SetNAV5[3] = (byte) 0x24;
    SetNAV5[4] = (byte) 0x24;  // length
    SetNAV5[5] = (byte) 0x00;

    // apply all settings
    SetNAV5[6] = (byte) 0xff;
    SetNAV5[7] = (byte) 0xff;

    SetNAV5[8] = (byte) 0x03;  // dynamic model

    SetNAV5[9] = (byte) 0x03;  // fix mode

    // fixed altitude and its variance
    SetNAV5[10] = (byte) 0x00;
    SetNAV5[11] = (byte) 0x00;
    SetNAV5[12] = (byte) 0x00;
    SetNAV5[13] = (byte) 0x00;
    // Bytes 14 to 17 read 0x00002710 = 10000, low byte first.
    SetNAV5[14] = (byte) 0x10;
    SetNAV5[15] = (byte) 0x27;
    SetNAV5[16] = (byte) 0x00;
    SetNAV5[17] = (byte) 0x00;

    SetNAV5[18] = (byte) 0x05;  // min elevation
    SetNAV5[19] = (byte) 0x00;

    // position and time dop masks
    SetNAV5[20] = (byte) 0xfa;
    SetNAV5[21] = (byte) 0x00;
    SetNAV5[22] = (byte) 0xfa;
    SetNAV5[23] = (byte) 0x00;

    // position and time accuracy masks
    SetNAV5[24] = (byte) 0x64;
    SetNAV5[25] = (byte) 0x00;
    SetNAV5[26] = (byte) 0x2c;
    SetNAV5[27] = (byte) 0x01;

    SetNAV5[28] = (byte) 0x1e;  // static hold threshold
    SetNAV5[29] = (byte) 0x3c;  // dgnss timeout
    SetNAV5[30] = (byte) 0x04;
    SetNAV5[31] = (byte) 0x14;
    SetNAV5[32] = (byte) 0x00;
    SetNAV5[33] = (byte) 0x00;

    SetNAV5[34] = (byte) 0xc8;  // static hold max distance
    SetNAV5[35] = (byte) 0x00;
    SetNAV5[36] = (byte) 0x00;
    SetNAV5[37] = (byte) 0x00;
    SetNAV5[38] = (byte) 0x00;
    SetNAV5[39] = (byte) 0x00;

    SetNAV5[40] = (byte) 0x00;
    SetNAV5[41] = (byte) 0x00;

    // Checksum over indices 2 to 41, the header plus all 36 payload bytes.
    byte[] cks = CalcUbloxChecksum(2, 41, SetNAV5);

    SetNAV5[42] = cks[0];
    SetNAV5[43] = cks[1];

    try{
        mOutputStream.write(SetNAV5, 0, SetNAV5.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}
   /**
    * 48-byte frame with a 40-byte payload. The local array keeps the name SetNAV5, but its id byte
    * 0x23 differs from the 0x24 that SetNAV5 sends.
    */
   private static void SetNAVX5(OutputStream mOutputStream){

    byte[] SetNAV5 = new byte[48];

    SetNAV5[0] = (byte) 0xb5;
    SetNAV5[1] = (byte) 0x62;

    SetNAV5[2] = (byte) 0x06;
    SetNAV5[3] = (byte) 0x23;
    SetNAV5[4] = (byte) 0x28;  // length 40
    SetNAV5[5] = (byte) 0x00;

    SetNAV5[6] = (byte) 0x02;
    SetNAV5[7] = (byte) 0x00;

    SetNAV5[8] = (byte) 0x4c;  // mask1
    SetNAV5[9] = (byte) 0x66;

    SetNAV5[10] = (byte) 0xc0;  // mask2
    SetNAV5[11] = (byte) 0x00;
    SetNAV5[12] = (byte) 0x00;
    SetNAV5[13] = (byte) 0x00;

    SetNAV5[14] = (byte) 0x00;
    SetNAV5[15] = (byte) 0x00;

    SetNAV5[16] = (byte) 0x05;   // minSVs
    SetNAV5[17] = (byte) 0x18;   // maxSVs

    SetNAV5[18] = (byte) 0x0c;   // minCNO
    SetNAV5[19] = (byte) 0x00;

    SetNAV5[20] = (byte) 0x00;
    SetNAV5[21] = (byte) 0x00;
    SetNAV5[22] = (byte) 0x00;
    SetNAV5[23] = (byte) 0x00;

    // Bytes 24 and 25 read 0x074b = 1867, low byte first.
    SetNAV5[24] = (byte) 0x4b;   // week number rollover
    SetNAV5[25] = (byte) 0x07;

    SetNAV5[26] = (byte) 0x00;
    SetNAV5[27] = (byte) 0x00;
    SetNAV5[28] = (byte) 0x00;
    SetNAV5[29] = (byte) 0x00;

    SetNAV5[30] = (byte) 0x00;
    SetNAV5[31] = (byte) 0x00;
    SetNAV5[32] = (byte) 0x00;    // usePPP
    SetNAV5[33] = (byte) 0x00;
    SetNAV5[34] = (byte) 0x00;
    SetNAV5[35] = (byte) 0x00;

    SetNAV5[36] = (byte) 0x64;
    SetNAV5[37] = (byte) 0x00;
    SetNAV5[38] = (byte) 0x00;
    SetNAV5[39] = (byte) 0x00;

    SetNAV5[40] = (byte) 0x00;
    SetNAV5[41] = (byte) 0x00;
    SetNAV5[42] = (byte) 0x00;
    SetNAV5[43] = (byte) 0x00;

    SetNAV5[44] = (byte) 0x00;
    SetNAV5[45] = (byte) 0x00;


    // Checksum over indices 2 to 45. The frame therefore ends at 47, matching 6 + 40 + 2 = 48.
    byte[] cks = CalcUbloxChecksum(2, 45, SetNAV5);

    SetNAV5[46] = cks[0];
    SetNAV5[47] = cks[1];

    try{
        mOutputStream.write(SetNAV5, 0, SetNAV5.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

   /**
    * Same header and length as SetNAV5. Payload byte 18 is 0x0a instead of 0x05, and bytes 30 to
    * 35 differ. SendUBloxConfig sends SetNAV5, not this variant.
    */
   private static void SetNAV5M8U(OutputStream mOutputStream){

    byte[] SetNAV5 = new byte[44];

    SetNAV5[0] = (byte) 0xb5;
    SetNAV5[1] = (byte) 0x62;

    SetNAV5[2] = (byte) 0x06;
    SetNAV5[3] = (byte) 0x24;
    SetNAV5[4] = (byte) 0x24;  // length
    SetNAV5[5] = (byte) 0x00;

    // apply all settings
    SetNAV5[6] = (byte) 0xff;
    SetNAV5[7] = (byte) 0xff;

    SetNAV5[8] = (byte) 0x03;  // dynamic model

    SetNAV5[9] = (byte) 0x03;  // fix mode

    // fixed altitude and its variance
    SetNAV5[10] = (byte) 0x00;
    SetNAV5[11] = (byte) 0x00;
    SetNAV5[12] = (byte) 0x00;
    SetNAV5[13] = (byte) 0x00;
    SetNAV5[14] = (byte) 0x10;
    SetNAV5[15] = (byte) 0x27;
    SetNAV5[16] = (byte) 0x00;
    SetNAV5[17] = (byte) 0x00;

    SetNAV5[18] = (byte) 0x0a;  // min elevation
    SetNAV5[19] = (byte) 0x00;

    // position and time dop masks
    SetNAV5[20] = (byte) 0xfa;
    SetNAV5[21] = (byte) 0x00;
    SetNAV5[22] = (byte) 0xfa;
    SetNAV5[23] = (byte) 0x00;

    // position and time accuracy masks
    SetNAV5[24] = (byte) 0x64;
    SetNAV5[25] = (byte) 0x00;
    SetNAV5[26] = (byte) 0x2c;
    SetNAV5[27] = (byte) 0x01;

    SetNAV5[28] = (byte) 0x1e;  // static hold threshold
    SetNAV5[29] = (byte) 0x3c;  // dgnss timeout
    // From byte 30 on, this payload differs from SetNAV5: 0x06 instead of 0x04 here, 0x10 0x27 at
    // 32 and 33, and 0xc8 one byte earlier at 34.
    SetNAV5[30] = (byte) 0x06;
    SetNAV5[31] = (byte) 0x14;
    SetNAV5[32] = (byte) 0x10;
    SetNAV5[33] = (byte) 0x27;
    SetNAV5[34] = (byte) 0xc8;  // static hold max distance
    SetNAV5[35] = (byte) 0x00;

    SetNAV5[36] = (byte) 0x00;
    SetNAV5[37] = (byte) 0x00;
    SetNAV5[38] = (byte) 0x00;
    SetNAV5[39] = (byte) 0x00;
    SetNAV5[40] = (byte) 0x00;
    SetNAV5[41] = (byte) 0x00;

    byte[] cks = CalcUbloxChecksum(2, 41, SetNAV5);

    SetNAV5[42] = cks[0];
    SetNAV5[43] = cks[1];

    try{
        mOutputStream.write(SetNAV5, 0, SetNAV5.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

    /**
     * Same 28-byte frame as SetODO except bytes 22 and 23, which are 0x7f and 0xff here instead of
     * 0x99 and 0x4c.
     */
    private static void SetODONew(OutputStream mOutputStream){

        byte[] SetODO = new byte[28];

        SetODO[0] = (byte) 0xb5;
        SetODO[1] = (byte) 0x62;

        SetODO[2] = (byte) 0x06;
        SetODO[3] = (byte) 0x1e;
        SetODO[4] = (byte) 0x14;
        SetODO[5] = (byte) 0x00;

        SetODO[6] = (byte) 0x00;
        SetODO[7] = (byte) 0x00;
        SetODO[8] = (byte) 0x00;
        SetODO[9] = (byte) 0x00;
        SetODO[10] = (byte) 0x00;
        SetODO[11] = (byte) 0x00;
        SetODO[12] = (byte) 0x00;
        SetODO[13] = (byte) 0x00;
        SetODO[14] = (byte) 0x00;
        SetODO[15] = (byte) 0x00;
        SetODO[16] = (byte) 0x00;
        SetODO[17] = (byte) 0x00;
        SetODO[18] = (byte) 0x0a;
        SetODO[19] = (byte) 0x32;
        SetODO[20] = (byte) 0x00;
        SetODO[21] = (byte) 0x00;
        SetODO[22] = (byte) 0x7f;     // velocity low pass gain
        SetODO[23] = (byte) 0xff;     // course low pass gain
        SetODO[24] = (byte) 0x00;
        SetODO[25] = (byte) 0x00;



        byte[] cks = CalcUbloxChecksum(2, 25, SetODO);


        SetODO[26] = cks[0];
        SetODO[27] = cks[1];

        try{
            mOutputStream.write(SetODO, 0, SetODO.length);
            Thread.sleep(SleepTime); // give the module time to digest the config
        }
        catch(Exception e) {
        }
    }

    /**
     * Same as SetODONew except byte 10 is 0x02 and byte 23 is 0x7f.
     */
    private static void SetODOWithCog(OutputStream mOutputStream){

    // enables the low-speed course over ground filter
    byte[] SetODO = new byte[28];

    SetODO[0] = (byte) 0xb5;
    SetODO[1] = (byte) 0x62;

    SetODO[2] = (byte) 0x06;
    SetODO[3] = (byte) 0x1e;
    SetODO[4] = (byte) 0x14;
    SetODO[5] = (byte) 0x00;

    SetODO[6] = (byte) 0x00;
    SetODO[7] = (byte) 0x00;
    SetODO[8] = (byte) 0x00;
    SetODO[9] = (byte) 0x00;
    SetODO[10] = (byte) 0x02;
    SetODO[11] = (byte) 0x00;
    SetODO[12] = (byte) 0x00;
    SetODO[13] = (byte) 0x00;
    SetODO[14] = (byte) 0x00;
    SetODO[15] = (byte) 0x00;
    SetODO[16] = (byte) 0x00;
    SetODO[17] = (byte) 0x00;
    SetODO[18] = (byte) 0x0a;
    SetODO[19] = (byte) 0x32;
    SetODO[20] = (byte) 0x00;
    SetODO[21] = (byte) 0x00;
    SetODO[22] = (byte) 0x7f;
    SetODO[23] = (byte) 0x7f;
    SetODO[24] = (byte) 0x00;
    SetODO[25] = (byte) 0x00;



    byte[] cks = CalcUbloxChecksum(2, 25, SetODO);


    SetODO[26] = cks[0];
    SetODO[27] = cks[1];

    try{
        mOutputStream.write(SetODO, 0, SetODO.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

    /**
     * Same frame shape as SetMessageStatusAndFreq, with message class 0x10 and id 0x02 in the
     * first two payload bytes. Rate slots 2 and 5 stay at zero, so only four of the six slots are
     * switched on.
     */
    public static void SetEFSMEAS(OutputStream mOutputStream){

    // turn on sensor fusion measurement messages


    byte[] SetODO = new byte[16];

    SetODO[0] = (byte) 0xb5;
    SetODO[1] = (byte) 0x62;

    SetODO[2] = (byte) 0x06;
    SetODO[3] = (byte) 0x01;
    SetODO[4] = (byte) 0x08;
    SetODO[5] = (byte) 0x00;

    SetODO[6] = (byte) 0x10;
    SetODO[7] = (byte) 0x02;     // message id
    SetODO[8] = (byte) 0x01;     // rate per port, one byte for each port
    SetODO[9] = (byte) 0x01;
    SetODO[10] = (byte) 0x00;
    SetODO[11] = (byte) 0x01;
    SetODO[12] = (byte) 0x01;
    SetODO[13] = (byte) 0x00;




    byte[] cks = CalcUbloxChecksum(2, 13, SetODO);


    SetODO[14] = cks[0];
    SetODO[15] = cks[1];

    try{
        mOutputStream.write(SetODO, 0, SetODO.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

    /**
     * Sends the SetEFSMEAS frame with every rate slot set to zero, which turns off the output that
     * SetEFSMEAS switches on.
     */
    public static void SetEFSMEASOFF(OutputStream mOutputStream){

    // turn off sensor fusion measurement messages
    byte[] SetODO = new byte[16];

    SetODO[0] = (byte) 0xb5;
    SetODO[1] = (byte) 0x62;

    SetODO[2] = (byte) 0x06;
    SetODO[3] = (byte) 0x01;
    SetODO[4] = (byte) 0x08;
    SetODO[5] = (byte) 0x00;

    SetODO[6] = (byte) 0x10;
    SetODO[7] = (byte) 0x02;     // message id
    SetODO[8] = (byte) 0x00;     // rate per port, one byte for each port
    SetODO[9] = (byte) 0x00;
    SetODO[10] = (byte) 0x00;
    SetODO[11] = (byte) 0x00;
    SetODO[12] = (byte) 0x00;
    SetODO[13] = (byte) 0x00;




    byte[] cks = CalcUbloxChecksum(2, 13, SetODO);


    SetODO[14] = cks[0];
    SetODO[15] = cks[1];

    try{
        mOutputStream.write(SetODO, 0, SetODO.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

    /**
     * 21-byte frame: a 13-byte payload (length 0x0d) made of three 4-byte masks and one
     * device-mask byte.
     */
    private static void SaveConfig(OutputStream mOutputStream){


    byte[] SetODO = new byte[21];

    SetODO[0] = (byte) 0xb5;
    SetODO[1] = (byte) 0x62;

    SetODO[2] = (byte) 0x06;
    SetODO[3] = (byte) 0x09;
    SetODO[4] = (byte) 0x0d;
    SetODO[5] = (byte) 0x00;

    SetODO[6] =  (byte) 0x00;     // clear mask
    SetODO[7] =  (byte) 0x00;
    SetODO[8] =  (byte) 0x00;
    SetODO[9] =  (byte) 0x00;
    // Only the low two bytes of the save mask are 0xff. The clear and load masks stay at zero.
    SetODO[10] = (byte) 0xff;     // save mask
    SetODO[11] = (byte) 0xff ;
    SetODO[12] = (byte) 0x00 ;
    SetODO[13] = (byte) 0x00;
    SetODO[14] = (byte) 0x00;     // load mask
    SetODO[15] = (byte) 0x00;
    SetODO[16] = (byte) 0x00;
    SetODO[17] = (byte) 0x00;
    // The device mask is a single byte, so the payload ends at index 18 rather than on a 4-byte
    // boundary.
    SetODO[18] = (byte) 0x17;     // device mask


    // Checksum over indices 2 to 18. The two checksum bytes land at 19 and 20, the last two slots
    // of the 21-byte array.
    byte[] cks = CalcUbloxChecksum(2, 18, SetODO);


    SetODO[19] = cks[0];
    SetODO[20] = cks[1];

    try{
        mOutputStream.write(SetODO, 0, SetODO.length);
        Thread.sleep(SleepTime); // give the module time to digest the config
    }
    catch(Exception e) {
    }
}

}
