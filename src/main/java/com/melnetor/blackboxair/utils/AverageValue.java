/*
 * Moving average over the last MaxValues inputs in a ring buffer: each GetAverage stores the value
 * at AvIndex, advances the index with wrap-around and returns the mean of the filled slots. All
 * three overloads share one buffer.
 */
package com.melnetor.blackboxair.utils;

public class AverageValue {
	
	Double[] Av = new Double[10];
	int AvCount = 0;
	int AvIndex = 0;
	int MaxValues;
	
	public AverageValue(int numberOfvalues){
		MaxValues = numberOfvalues;
		Av = new Double[numberOfvalues];
	}
	
	public void Reset(){
		Av = new Double[MaxValues];
		AvCount = 0;
		AvIndex = 0;
	}
	
	public double GetAverage(double d){
		double steeringAngle = 0.0f;
		
		Av[AvIndex] = d;
		// Until the buffer fills, only AvCount slots are averaged; e.g. inputs 2 then 4 return 2
		// then 3.
		if(AvCount < MaxValues)
			AvCount++;
		
		AvIndex++;
		if(AvIndex >= MaxValues)
			AvIndex=0;
		
		for(int i = 0; i < AvCount; i++){
			steeringAngle += Av[i];
		}
		steeringAngle /= AvCount;
		return steeringAngle;
	}
	
	public int GetAverage(int d){
		double steeringAngle = 0.0f;
		
		Av[AvIndex] = (double) d;
		if(AvCount < MaxValues)
			AvCount++;
		
		AvIndex++;
		if(AvIndex >= MaxValues)
			AvIndex=0;
		
		for(int i = 0; i < AvCount; i++){
			steeringAngle += Av[i];
		}
		steeringAngle /=(double) AvCount;
		// Truncates toward zero, so a mean of 2.5 returns 2.
		return (int)steeringAngle;
	}
	
	public long GetAverage(long d){
		double steeringAngle = 0.0f;
		
		Av[AvIndex] = (double) d;
		if(AvCount < MaxValues)
			AvCount++;
		
		AvIndex++;
		if(AvIndex >= MaxValues)
			AvIndex=0;
		
		for(int i = 0; i < AvCount; i++){
			steeringAngle += Av[i];
		}
		steeringAngle /=(double) AvCount;
		return (long)steeringAngle;
	}
	
	
	
}
