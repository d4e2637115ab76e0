/*
 * Accumulates received bytes, finds the latest accelerometer message in them and turns its three
 * 24-bit samples into tilt angles published through Settings. ExtractAccelerometerData appends
 * each chunk to a shared static buffer, scans the tail backwards for the five-byte header and
 * copies the X, Y and Z bytes. ConvertAccelValues then scales them and ConvertAccelXYZToAngles
 * derives smoothed angles. All this state is static and shared by every call.
 */
package com.melnetor.blackboxair.utils;

import com.melnetor.blackboxair.math.MathUtils;

import java.lang.reflect.Array;
import java.math.BigInteger;

public class Accelerometer {
	
	/**
	 * Unconsumed bytes, trimmed after each decoded message and emptied once over 300 bytes with no
	 * message found.
	 */
	static byte[] AccelBigBuffer = new byte[0];
	
	static byte[] AccelXData = new byte[3];
	static byte[] AccelYData = new byte[3];
	static byte[] AccelZData = new byte[3];

	/**
	 * Ten-sample moving averages for the computed X and Y tilt angles.
	 */
	private static AverageValue AverageTiltX = new AverageValue(10);
	private static AverageValue AverageTiltY = new AverageValue(10);

	public static void ExtractAccelerometerData(byte[] data){
		//search backwards for the most recent message with a 0xB5 0x62 0x10 0x02 0x18 header
		
		AccelBigBuffer = Accelerometer.concatenate(AccelBigBuffer, data);
		
		// A full message needs 25 bytes, from the header at i to the last Z byte at i+24.
		if(AccelBigBuffer.length <= 25)
		{
			//no data to process!
			return;
		}
		
		//look for data somewhere in the last 300 characters
		int StartPos;
		// Only the last 300 bytes are searched.
		StartPos = AccelBigBuffer.length-300;
		if(StartPos < 0) StartPos = 0;
		
		for(int i = AccelBigBuffer.length-24; i >= StartPos; i--)
		{
			// Ensures index i+24 exists; this fails for i = length-24, so the first real candidate
			// is length-25.
			if(i+24 < AccelBigBuffer.length)
			{
				if(AccelBigBuffer[i] == (byte)0xB5 && AccelBigBuffer[i+1] == (byte)0x62 && AccelBigBuffer[i+2] == (byte)0x10 && AccelBigBuffer[i+3] == (byte)0x02 && AccelBigBuffer[i+4] == (byte)0x18)
				{
					//we found the start of an accelerometer message
					//i+14, 15, 16 = X
					//i+18,19,20 = Y
					//i+22, 23, 24 = Z
					AccelXData[0] = AccelBigBuffer[i+14];
					AccelXData[1] = AccelBigBuffer[i+15];
					AccelXData[2] = AccelBigBuffer[i+16];

					AccelYData[0] = AccelBigBuffer[i+18];
					AccelYData[1] = AccelBigBuffer[i+19];
					AccelYData[2] = AccelBigBuffer[i+20];
				
					AccelZData[0] = AccelBigBuffer[i+22];
					AccelZData[1] = AccelBigBuffer[i+23];
					AccelZData[2] = AccelBigBuffer[i+24];
				
					ConvertAccelValues();
					
					//copy the 'rest' of the array into the buffer to avoid using data again, and leaving our receive buffer to get higher than 300 bytes...
					byte[] tmpBuffer = new byte[AccelBigBuffer.length-1 - (i + 24)];
					// Keeps only the bytes after the message; e.g. length 40 and i=10 keeps
					// 40-1-34 = 5 bytes, indices 35 to 39.
					System.arraycopy(AccelBigBuffer, i+25, tmpBuffer, 0, AccelBigBuffer.length-1 - (i + 24));
					AccelBigBuffer = tmpBuffer;
					Settings.TiltSensorFound = true;
					return;
				}
			}
		}
		
		// Drops an unmatched buffer over 300 bytes so it cannot grow without limit.
		if(AccelBigBuffer.length > 300 ) AccelBigBuffer = new byte[0];
		
	}
	
	/**
	 * Takes the arctangent of each axis over the magnitude of the other two, converts to degrees,
	 * smooths, then subtracts the zero offsets.
	 */
	private static void ConvertAccelXYZToAngles(){
		double X, Y, Z;
		
		X = Settings.CurrentRawTiltX;
		Y = Settings.CurrentRawTiltY;
		Z = Settings.CurrentRawTiltZ;
		
		double Tx, Ty, Tz;
		Tx = Math.atan(X / Math.sqrt(Math.pow(Y, 2.0f) + Math.pow(Z,  2.0f)));
		Ty = Math.atan(Y / Math.sqrt(Math.pow(X, 2.0f) + Math.pow(Z,  2.0f)));
		Tz = Math.atan(Math.sqrt(Math.pow(X, 2.0f) + Math.pow(Y,  2.0f)) / Z);
		
		Ty= (180*Ty)/3.141592;
		
		// While turning or accelerating, the zero offset is averaged in place of the measurement,
		// pulling the current tilt toward zero.
		if(Settings.Turning)
		{
			Tx = Settings.TiltXZero;
		}
		else
		{
			Tx = (180*Tx)/3.141592;
		}
		
		if(Settings.Accelerating)
		{
			Ty = Settings.TiltYZero;
		}

		// Example: raw X 7.172, Y 0.217 and Z 7.005 give Tx = atan(7.172/7.008), about 45.66
		// degrees.
		Settings.CalculatedTiltX = MathUtils.round(AverageTiltX.GetAverage(Tx), 5);	
		Settings.CalculatedTiltY = MathUtils.round(AverageTiltY.GetAverage(Ty), 5);
		
		Settings.CurrentTiltX = Settings.CalculatedTiltX-Settings.TiltXZero;
		Settings.CurrentTiltY = Settings.CalculatedTiltY - Settings.TiltYZero;
		
	}
	
	/**
	 * X and Y use opposite flag conventions: X flips when its flag is 0, Y when its flag is 1.
	 */
	private static void ConvertAccelValues(){
		Settings.CurrentRawTiltX = MathUtils.round(BytesToAccelDouble(AccelXData), 3);
		Settings.CurrentRawTiltY = MathUtils.round(BytesToAccelDouble(AccelYData), 3);
		Settings.CurrentRawTiltZ = MathUtils.round(BytesToAccelDouble(AccelZData), 3);
	
		if(Settings.TiltReverseX==0){
			Settings.CurrentRawTiltX = Settings.CurrentRawTiltX *-1;
		}
		if(Settings.TiltReverseY == 1){
			Settings.CurrentRawTiltY = Settings.CurrentRawTiltY * -1;
		}
	
		ConvertAccelXYZToAngles();

	}
	
	/**
	 * Reads three bytes as a little-endian signed 24-bit value: hex is built from b[2] down to
	 * b[0], and an "ff" prefix sign-extends it when b[2]'s top bit is set. Example: D7 FF FF gives
	 * ffffffd7, intValue -41, and -41/1024 is about -0.040.
	 */
	private static double BytesToAccelDouble(byte[] b){
		double d = 0.0;
		String TempString="", NewString;
		
		try
		{
			for(int i = b.length-1; i >= 0; i--)
			{
				TempString +=	String.format("%02x",b[i]);
			}
			
			//check the topmost bit, if it is a 1 then we need to add ff to the start...
			short tShort = Short.parseShort(String.format("%02x",b[2]), 16);
			tShort = (short) (tShort & (short)0x80);
			if(tShort==(short)0x80){
				NewString = "ff" + TempString;
			}
			else NewString = TempString;

			
			BigInteger bigInt = new BigInteger(NewString, 16);
			d = bigInt.intValue();
			
		}
		catch(Exception e)
		{
			// Any parse failure yields zero.
			d=0.0;
		}
		

		// Divides by 2048/2 = 1024.
		d /= (float)(2048.0f / 2.0f);

		return d;
	}

	/**
	 * Returns a new array of A followed by B; if A or B is null the exception is caught and B
	 * itself is returned.
	 */
	public static byte[] concatenate(byte[] A, byte[] B) {
		byte[] C = null;
		try {
			int aLen = A.length;
			int bLen = B.length;

			@SuppressWarnings("unchecked")
			byte[] C1 = (byte[]) Array.newInstance(A.getClass().getComponentType(), aLen + bLen);
			System.arraycopy(A, 0, C1, 0, aLen);
			System.arraycopy(B, 0, C1, aLen, bLen);
			C = C1;

		} catch (Exception e) {
			C = B;
		}

		return C;
	}
	
	/**
	 * Overwrites the shared X bytes with D7 FF FF, which decode to about -0.040.
	 */
	public static void RunTestCalc()
	{
		AccelXData[0] = (byte)0xD7;
		AccelXData[1] = (byte)0xFF;
		AccelXData[2] = (byte)0xFF;
		double d = BytesToAccelDouble(AccelXData);
		d = MathUtils.round(d, 3);

	}
	
	/**
	 * Appends 1 to 10 to the shared buffer, then drops six bytes with the same arithmetic
	 * ExtractAccelerometerData uses, with i+24 = 5.
	 */
	public static void ArrayChopTest(){
		byte[] b = {1,2,3,4,5,6,7,8,9,10};
		AccelBigBuffer = Accelerometer.concatenate(AccelBigBuffer, b);	
    	byte[] tmpBuffer = new byte[AccelBigBuffer.length-1 - 5];
		System.arraycopy(AccelBigBuffer, 5+1, tmpBuffer, 0, AccelBigBuffer.length-1 - 5);
    	AccelBigBuffer = tmpBuffer;
    	
    	
		
	}
	
	/**
	 * Each of the two passes pushes a sample into both moving averages and overwrites the Settings
	 * tilt fields.
	 */
	public static void TestExtraction(){
		Settings.CurrentRawTiltX = 7.172;
		Settings.CurrentRawTiltY = 0.217;
		Settings.CurrentRawTiltZ = 7.005;
		ConvertAccelXYZToAngles();
		ConvertAccelXYZToAngles();
	}

}
