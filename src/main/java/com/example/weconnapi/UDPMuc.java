/*
 * Sends one fixed "multicastmsg" datagram to port 7070 of a multicast group address built from two
 * numbers. Each call opens a MulticastSocket bound to local port 7777 and closes it afterwards.
 * sendCount counts sends across all instances.
 */
package com.example.weconnapi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;

public class UDPMuc {

	private static final int SERVER_PORT=7070;

	static int sendCount = 0;
	private DatagramSocket dSocket = null;
	static int destPortInt = SERVER_PORT;
    static int TTLTime = 4;  
    String destAddressStr; 
    int number;
	public void send(byte mesg,int num){
		int mm = mesg;
		// A byte is signed, so adding 256 maps -128..-1 to 128..255; mesg -1 gives the address
		// 239.num.255.254.
		if(mesg<0){
			mm = mesg+256;
		}
		InetAddress destAddress = null;
		destAddressStr = "239."+String.valueOf(num)+"."+mm+".254";
		 
	 System.out.println("destAddressStr==="+destAddressStr);
		try
	        {  
			destAddress = InetAddress.getByName(destAddressStr);
		} 
		catch (UnknownHostException e)
		{
	           e.printStackTrace();  
		}
		int destPort = destPortInt;  
	    MulticastSocket multiSocket = null;  
	    try  
	    {  
	        multiSocket = new MulticastSocket(7777);
	    }
	    catch(IOException e)
	    {  
	        e.printStackTrace();  
	    }  
		 
	    byte[] sendMSG="multicastmsg".getBytes();
	        DatagramPacket dp = new DatagramPacket(sendMSG, sendMSG.length,destAddress,destPort);  
	        try
	        {
	        	try {
					// Each send waits 10 ms before the packet goes out.
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	               multiSocket.send(dp); 
	             System.out.println("a===="+(++sendCount));
	        }
	        catch(IOException e)
	        {  
	            e.printStackTrace();  
	        }
	         multiSocket.close();
	}		
}
