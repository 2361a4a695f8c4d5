/*
 * Converts an FLV file on Android into an MP4 written next to it, in the same directory. convert
 * drives the whole run in a fixed order: it opens the intermediate files, loads the FLV into one
 * static buffer, walks its tags, encodes the extracted PCM to AAC with MediaCodec, and muxes both
 * tracks with mp4parser. While walking the tags, video tags have their SPS, PPS or first NAL unit
 * written to a .h264 file with start codes, and audio tags of one header value have their payload
 * written raw to a .pcm file. The parsing methods share a static byte buffer, its length and a
 * read cursor, so each of them depends on the cursor pointing at the start of a tag. Progress and
 * errors go to the optional Handler as message codes.
 */
package isa.fx.videoconvert;

import andon.common.ByteOperator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class Flv2Mp4 {
	private static String TAG ="fx Flv2Mp4 ";

	/**
	 * Bytes of PCM handed to the encoder per full input buffer; the final chunk of a file is
	 * shorter.
	 */
	private static final int BUFFER_LIMIT = 2048;
	/**
	 * Start code written before every SPS, PPS and NAL unit, so the .h264 file becomes a byte
	 * stream that H264TrackImpl can split into units.
	 */
	private static byte[] INSERT_CLIP = {0x00, 0x00, 0x00, 0x01};
	/**
	 * Size of an FLV tag header; a tag's payload begins this many bytes after the tag's first
	 * byte.
	 */
	private static final int TAG_HEADER_LENGTH = 11;
	/**
	 * Static, so setIsShowLog on any instance switches logging for every instance.
	 */
	private static boolean isShowLog = false;

	private Context context;
	private File videoFileDirectory;
	private String inputVideoFileName;
	private String h264FileName;
	private String pcmFileName;
	private String aacFileName;
	private String mp4FileName;
	private File h264File = null;
	private File pcmFile = null;
	private File aacFile = null;
	private File mp4File = null;
	private Handler convertStatuHandler = null;

	/**
	 * The output streams are where the tag parser and the encoder write; the open methods truncate
	 * the files, so each run starts from empty intermediates.
	 */
	private FileOutputStream outputH264stream = null;
	private FileOutputStream outputPCMstream = null;
	private FileOutputStream outputAACstream = null;
	private FileOutputStream outputMP4stream = null;

	private FileInputStream inputH264stream = null;
	private FileInputStream inputPCMstream = null;
	private FileInputStream inputAACstream = null;
	private FileInputStream inputMP4stream = null;

	/**
	 * Static, so the whole FLV file, its length and the cursor are shared by every instance; the
	 * parser methods read at offsets relative to readFlvFileBuffer_index.
	 */
	private static byte[] readFlvFileBuffer = null;
	private static int readFlvFileBuffer_index = 0;
	private static int readFlvFileBuffer_length = 0;

	public Flv2Mp4(Context context, File videoFileDirectory, String inputVideoFileName, Handler convertStatuHandler){
		this.context = context;
		this.videoFileDirectory = videoFileDirectory;
		this.inputVideoFileName = inputVideoFileName;
		// Everything before the last dot becomes the base name, so "a.b.flv" yields "a.b.h264",
		// "a.b.pcm" and so on; a name with no dot makes substring(0, -1) throw
		// StringIndexOutOfBoundsException.
		String filename = inputVideoFileName.substring(0, inputVideoFileName.lastIndexOf("."));
		h264FileName = filename+".h264";
		pcmFileName = filename+".pcm";
		aacFileName = filename+".aac";
		mp4FileName = filename+".mp4";
		this.convertStatuHandler = convertStatuHandler;
	}

	//转码结果:
	/**
	 * 转码成功 0
	 * 输入文件错误 1
	 * 中间过程发生异常 2
	 *
	 */
	public int convert(){
		// Codes 501 to 507 report progress over the handler and 508 reports an error. The open
		// results are not checked, and the encoding step only reports over the handler. Once the
		// input is read, the result is 0 unless the MP4 could not be built or written, which gives
		// 2 and keeps the intermediate files.
		sendStatuMessage(501,"Begin to convert.");
		if(checkInputFile()){
			openH264File();
			openPCMFile();
			openAACFile();
			openMP4File();
			if(readFile()){
				sendStatuMessage(502,"Reading source file.");
				checkFlvHeader();
				sendStatuMessage(503,"Analysing source file.");
				analsisFileReadBuffer();
				sendStatuMessage(504,"Encoding audio track.");
				pcm2Aac();
				sendStatuMessage(505,"Encoding to MP4.");
				boolean isMp4Written = praseToMp4();
				sendStatuMessage(506,"Closing file");
				closeH264File();
				closePCMFile();
				closeAACFile();
				closeMP4File();
				if(!isMp4Written){
					return 2;
				}
				// The intermediates are deleted only on the success path; the MP4 file is kept.
				pcmFile.delete(); 
				aacFile.delete();
				h264File.delete();
				sendStatuMessage(507,"Convert over");
				return 0;
			}else{
				return 2;
			}
		}else{
			return 1;
		}
	}

	/**
	 * 检查输入文件是否正确
	 * @return
	 */
	private boolean checkInputFile(){
		// The extension test is case-sensitive, so a name ending ".FLV" makes convert return 1.
		if(videoFileDirectory != null && inputVideoFileName!= "" && inputVideoFileName.endsWith(".flv")){
			return true;
		}else{
			return false;
		}
	}

	private void checkFlvHeader(){
		readFlvFileBuffer_index = 2;
		byte[] flvFile = {0x46,0x4c, 0x56};  //FLV
		boolean isFLV = ByteOperator.byteArrayCompare(flvFile, 0, readFlvFileBuffer, 0, readFlvFileBuffer_index); 
		// A mismatch is only logged; parsing continues either way.
		if(isFLV){
			LOG("i",TAG, "checkFlvHeader OK. Buffer length="+readFlvFileBuffer_length);
		}else{
			LOG("i",TAG, "checkFlvHeader exception");
		}

        // A 9-byte FLV header plus the 4-byte previous-tag-size field, so the first tag is
        // expected at offset 13.
        readFlvFileBuffer_index = 9+4;
        LOG("i",TAG, "FlvHeader : " + ByteOperator.byteArrayToHexString(readFlvFileBuffer,  8));

	}

	/**
	 * With no handler the status is only logged; a non-empty status travels as msg.obj, while a
	 * null or empty one sends a message carrying only the code.
	 */
	private void sendStatuMessage(int what, String statu){
		if(convertStatuHandler == null){
			LOG("i",TAG, "sendStatuMessage+"+statu);
		}else{
			if(statu != null && !statu.equals("")){
				Message msg=new Message();
				msg.what=what;
				msg.obj=statu;
				convertStatuHandler.sendMessage(msg);
				LOG("i",TAG, "what="+what+"  sendStatuMessage="+statu);
			}else{
				convertStatuHandler.sendEmptyMessage(what);
				LOG("i",TAG, "what="+what);
			}
		}
	}

	private boolean readFile(){
		LOG("i", TAG + "readFile", " \u8bfb\u53d6flv\u6587\u4ef6 ");
		try {
			File file = new File(videoFileDirectory, inputVideoFileName);
			FileInputStream fin = new FileInputStream(file);		
			// The whole file is loaded in one array, sized from available().
			readFlvFileBuffer_length = fin.available();
			readFlvFileBuffer = new byte[readFlvFileBuffer_length];
			fin.read(readFlvFileBuffer); 
			fin.close(); 
			LOG("i",TAG,"readFile length:"+readFlvFileBuffer_length);
			// Files of 10 bytes or fewer are rejected with code 508, which makes convert return 2.
			if(readFlvFileBuffer_length <= 10){
				sendStatuMessage(508,"readFile exception, file length < 10");
				return false;
			}else{
				return true;
			}
		} catch(Exception e) { 
			e.printStackTrace(); 
			LOG("i",TAG, "readFile exception:"+e.getMessage());
			sendStatuMessage(508,"readFile exception:"+e.getMessage());
			return false;
		} 
	}

	/**
	 * Creates the file if it is missing and opens both streams; any exception sends code 508 and
	 * returns false, which convert does not check.
	 */
	private boolean openH264File(){
		LOG("i", TAG + "openH264File", " \u6253\u5f00H264\u6587\u4ef6 ");
		try {
			h264File = new File(videoFileDirectory, h264FileName);
			if(!h264File.exists()){ 
				LOG("i",TAG,"Create the file:" + h264File); 
				h264File.createNewFile(); 
			}         		        	
			outputH264stream = new FileOutputStream(h264File);
			inputH264stream = new FileInputStream(h264File);
		} catch (Exception e) {
			LOG("e", TAG + "openH264File", "Error on writeFilToSD.");
			e.printStackTrace();
			sendStatuMessage(508,"openH264File:"+e.getMessage());
			return false; 
		} 
		return true; 
	}

	/**
	 * Closes the output stream when it exists, otherwise the input stream; returns false only when
	 * both are null or the close throws.
	 */
	private boolean closeH264File(){
		LOG("i", TAG + "closeH264File", " \u5173\u95edH264\u6587\u4ef6 ");
		if(outputH264stream != null){
			try {
				outputH264stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closeH264File outputH264stream exception:"+e.getMessage());
				return false;
			}
		}else if(inputH264stream !=null){
			try {
				inputH264stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closeH264File inputH264stream exception:"+e.getMessage());
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Same pattern as openH264File, for the file that receives raw audio payloads and is later
	 * read back whole by pcm2Aac.
	 */
	private boolean openPCMFile(){
		LOG("i", TAG + "openPCMFile", " \u6253\u5f00PCM\u6587\u4ef6 ");
		try {
			pcmFile = new File(videoFileDirectory, pcmFileName);
			if(!pcmFile.exists()){ 
				LOG("i",TAG,"Create the file:" + pcmFile); 
				pcmFile.createNewFile(); 
			}          		        	
			outputPCMstream = new FileOutputStream(pcmFile);
			inputPCMstream = new FileInputStream(pcmFile);
		} catch (Exception e) {
			e.printStackTrace(); 
			LOG("e", TAG + "openPCMFile", "Error on writeFilToSD."+e.getMessage());
			sendStatuMessage(508,"openPCMFile:"+e.getMessage());
			return false; 
		} 
		return true; 
	}

	private boolean closePCMFile(){
		LOG("i", TAG + "closePCMFile", " \u5173\u95edPCM\u6587\u4ef6 ");
		if(outputPCMstream != null){
			try {
				outputPCMstream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closePCMFile outputPCMstream exception:"+e.getMessage());
				return false;
			}
		}else if(inputPCMstream !=null){
			try {
				inputPCMstream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closePCMFile inputPCMstream exception:"+e.getMessage());
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Same pattern as openH264File, for the file that receives ADTS-framed AAC from pcm2Aac.
	 */
	private boolean openAACFile(){
		LOG("i", TAG + "openAACFile", " \u6253\u5f00AAC\u6587\u4ef6 ");
		try {
			aacFile = new File(videoFileDirectory, aacFileName);
			if(!aacFile.exists()){ 
				LOG("i",TAG,"Create the file:" + aacFile); 
				aacFile.createNewFile(); 
			}          		        	
			outputAACstream = new FileOutputStream(aacFile);
			inputAACstream = new FileInputStream(aacFile);
		} catch (Exception e) {
			e.printStackTrace(); 
			LOG("e", TAG + "openAACFile", "Error on writeFilToSD."+e.getMessage());
			sendStatuMessage(508,"openAACFile:"+e.getMessage());
			return false; 
		} 
		return true; 
	}

	private boolean closeAACFile(){
		LOG("i", TAG + "closeAACFile", " \u5173\u95edAAC\u6587\u4ef6 ");
		if(outputAACstream != null){
			try {
				outputAACstream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closeAACFile outputAACstream exception:"+e.getMessage());
				return false;
			}
		}else if(inputAACstream !=null){
			try {
				inputAACstream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closeAACFile inputAACstream exception:"+e.getMessage());
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Same pattern as openH264File; praseToMp4 later opens its own stream on this file and writes
	 * the finished MP4 through it.
	 */
	private boolean openMP4File(){
		LOG("i", TAG + "openMP4File", " \u6253\u5f00MP4\u6587\u4ef6 ");
		try {
			mp4File = new File(videoFileDirectory, mp4FileName);
			if(!mp4File.exists()){ 
				LOG("i",TAG,"Create the file:" + mp4File); 
				mp4File.createNewFile(); 
			}          		        	
			outputMP4stream = new FileOutputStream(mp4File);
			inputMP4stream = new FileInputStream(mp4File);
		} catch (Exception e) {
			e.printStackTrace(); 
			LOG("e", TAG + "openMP4File", "Error on writeFilToSD."+e.getMessage());
			sendStatuMessage(508,"openMP4File:"+e.getMessage());
			return false; 
		} 
		return true; 
	}

	private boolean closeMP4File(){
		LOG("i", TAG + "closeMP4File", " \u5173\u95edMP4\u6587\u4ef6 ");
		if(outputMP4stream != null){
			try {
				outputMP4stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closeMP4File outputMP4stream exception:"+e.getMessage());
				return false;
			}
		}else if(inputMP4stream !=null){
			try {
				inputMP4stream.close();
			} catch (IOException e) {
				e.printStackTrace();
				LOG("i",TAG,"closeMP4File inputMP4stream exception:"+e.getMessage());
				return false;
			}
		}else{
			return false;
		}
		return true;
	}

	private void analsisFileReadBuffer() {
		LOG("i",TAG + "analsisFileReadBuffer","readFlvFileBuffer_index="+readFlvFileBuffer_index);
		// Each pass handles the tag at the cursor, then jumps over its header, payload and
		// trailing 4-byte previous-tag-size field.
		while(readFlvFileBuffer_index < readFlvFileBuffer_length){
			// Four bytes, the type byte and the 3-byte data size, must be present before
			// getTaglength reads them; a truncated tail ends the walk.
			if(!inBuffer(readFlvFileBuffer_index, 4)){
				LOG("i",TAG + "analsisFileReadBuffer","incomplete tag at index="+readFlvFileBuffer_index);
				break;
			}
			int length = getTaglength();
			// Type 9 goes to the video path and type 8 to the audio path; any other tag type is
			// skipped using its size alone.
			if(readFlvFileBuffer[readFlvFileBuffer_index] == (byte)9 ){
				getVedioTagData();
			}
			else if(readFlvFileBuffer[readFlvFileBuffer_index] == (byte)8){
				getAudioTagData();
			}
			// Example: a tag at 13 with a data size of 100 moves the cursor to 13 + 11 + 100 + 4 =
			// 128.
			readFlvFileBuffer_index = readFlvFileBuffer_index+TAG_HEADER_LENGTH+length+4; //readFlvFileBuffer_index  ~=  next tag

		}
	}

	/**
	 * Reads the three data-size bytes after the type byte and combines them through
	 * ByteOperator.byteArray4intH with a zero top byte; the caller has already checked that these
	 * bytes exist.
	 */
	@SuppressLint("NewApi")
	private int getTaglength(){
		//第一位 长度为0   需要  从从第2位开始循环
		byte[] b = new byte[4];
		b[0] = 0;
		b[1] = readFlvFileBuffer[readFlvFileBuffer_index+1];
		b[2] = readFlvFileBuffer[readFlvFileBuffer_index+2];
		b[3] = readFlvFileBuffer[readFlvFileBuffer_index+3];
		return ByteOperator.byteArray4intH(b);
	}

	/**
	 * Returns the NAL unit length written, or 0 for a sequence-header tag or when needed bytes lie
	 * beyond the buffer.
	 */
	private int getVedioTagData(){
		int writeDataLength = 0;
		if(!inBuffer(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1, 1)){
			return writeDataLength;
		}
		// Example with the tag at 13: this byte is at 25, the SPS length at 35 and 36, the SPS
		// from 37; with a 23-byte SPS the count byte is at 60, the PPS length at 61 and 62, the
		// PPS from 63.
		if(readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1] == (byte)0x00){
			//sps pps 信息帧
			LOG("i", TAG + "getVedioTagData", " \u4fe1\u606f\u5e27  ");
			byte[] dataLength = new byte[2];
			//sps
			if(!inBuffer(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+10, 2)){
				return writeDataLength;
			}
			dataLength[1] =  readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+10];
			dataLength[0] =  readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+11];
			// Only the first SPS and the first PPS of the record are written.
			int spsLength= ByteOperator.byteArray2int(dataLength);
			writeDataToH264File(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+12, spsLength);
			//pps
			// One byte after the SPS counts the PPS; the PPS length and the PPS follow it.
			if(!inBuffer(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+12+spsLength+1, 2)){
				return writeDataLength;
			}
			dataLength[1] =  readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+12+spsLength+1];
			dataLength[0] =  readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+12+spsLength+2];
			int ppsLength= ByteOperator.byteArray2int(dataLength);
			writeDataToH264File(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+12+spsLength+3, ppsLength);
		}else{
			// For other packets a 4-byte length sits 4 bytes after this byte and the unit follows
			// it, so only the first NAL unit of each tag is written.
			if(!inBuffer(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+4, 4)){
				return writeDataLength;
			}
			byte[] b = new byte[4];
			b[0] = readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+4];
			b[1] = readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+5];
			b[2] = readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+6];
			b[3] = readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+7];
			writeDataLength = ByteOperator.byteArray4intH(b);
			writeDataToH264File(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1+8, writeDataLength);
		}
		return writeDataLength;
	}

	private int getAudioTagData(){
		// The payload length is the tag's data size; one byte of it is the audio header checked
		// below.
		int writeDataLength = getTaglength();

		if(!inBuffer(readFlvFileBuffer_index+TAG_HEADER_LENGTH, 1)){
			return writeDataLength;
		}
		if(readFlvFileBuffer[readFlvFileBuffer_index+TAG_HEADER_LENGTH] == (byte)0x06){
			// Example: a data size of 1025 copies 1024 bytes starting just after the header byte;
			// payloads with any other header value are dropped.
			writeDataToPCMFile(readFlvFileBuffer_index+TAG_HEADER_LENGTH+1, writeDataLength-1);
		}else{
			LOG("i", TAG + "getAudioTagData", "audio data dosen't begin with 06");
		}
		return writeDataLength;

	}

	//pcm转化为aac
	private boolean pcm2Aac(){
		MediaCodec mediaCodec =null;
		try {
			mediaCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
		} catch (IOException e) {
			// The IOException escapes unchecked, out of convert as well, because nothing above
			// catches it.
			throw Flv2Mp4.<RuntimeException>sneakyThrow(e);
		}
		// The PCM is fed as mono 11025 Hz input, and the encoder emits AAC LC at 64 kbps.
		MediaFormat mediaFormat = new MediaFormat();
		mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
		mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1); //1个
		mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 11025); //11.025kHz 采样率
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000); //64kbps
		mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		int readPcmFileBuffer_index = 0;
		byte[] readPcmFileBuffer = null;
		int readPcmFileBuffer_length = 0;
		// If this read fails the buffer stays null and the length 0, so the feed loop never runs
		// and the encoder is only started and stopped.
		try { 
			File file = new File(videoFileDirectory, pcmFileName);
			FileInputStream fin = new FileInputStream(file);		
			readPcmFileBuffer_length = fin.available();
			readPcmFileBuffer = new byte[readPcmFileBuffer_length];
			fin.read(readPcmFileBuffer); 
			fin.close(); 
		} catch (Exception e) {
			e.printStackTrace(); 
			LOG("i",TAG, "readPcmFile exception:"+e.getMessage());
			sendStatuMessage(508,"readPcmFile exception::"+e.getMessage());
		}
		LOG("i",TAG, "readPcmFile Length:"+readPcmFileBuffer_length);
		try{
			mediaCodec.start();
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
			int count =0;
			boolean endOfStream = false;
			// The last byte of the PCM file is never fed. Example: a 5000-byte file gives chunks
			// at 0 and 2048, then 5000 - 1 - 4096 = 903 bytes, leaving the index at 4999, which
			// ends the loop.
			while (readPcmFileBuffer_index < readPcmFileBuffer_length-1) {
				count++;
				LOG("i",TAG + " pcm2Aac "+" BUFFER_LIMIT","count="+count);
				int inputBufferIndex; 
				if(readPcmFileBuffer_length-readPcmFileBuffer_index>=BUFFER_LIMIT){
					LOG("i",TAG + " pcm2Aac "+" BUFFER_LIMIT","readPcmFileBuffer_length="+readPcmFileBuffer_length);
					LOG("i",TAG + " pcm2Aac "+" BUFFER_LIMIT","readPCMFileBuffer_index="+readPcmFileBuffer_index);
					LOG("i",TAG + " pcm2Aac "+" BUFFER_LIMIT","readPcmFileBuffer_length - readPCMFileBuffer_index="+(readPcmFileBuffer_length - readPcmFileBuffer_index));
					// A timeout of -1 blocks until the codec frees an input buffer.
					inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
					if(inputBufferIndex < 0){
						LOG("i",TAG + " pcm2Aac >BUFFER_LIMIT","inputBufferIndex not available"+":"+inputBufferIndex);
						continue;
					}
					else{
						LOG("i",TAG + " pcm2Aac >BUFFER_LIMIT","inputBufferIndex="+inputBufferIndex);
					}
					inputBuffers[inputBufferIndex].clear();
					if(readPcmFileBuffer == null){
						LOG("i",TAG + " pcm2Aac >BUFFER_LIMIT"," PcmFileBuffer is NULL");
						return false;
					}
					inputBuffers[inputBufferIndex].put(readPcmFileBuffer, readPcmFileBuffer_index, BUFFER_LIMIT);
					// Example: for 4097 bytes the chunk at 2048 satisfies 2048 + 2048 >= 4096, so
					// that second full chunk carries the end-of-stream flag.
					endOfStream = readPcmFileBuffer_index+BUFFER_LIMIT >= readPcmFileBuffer_length-1;
					// Every buffer is queued with presentation time 0.
					mediaCodec.queueInputBuffer(inputBufferIndex, 0, BUFFER_LIMIT, 0, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
					readPcmFileBuffer_index = readPcmFileBuffer_index+BUFFER_LIMIT;
					LOG("i",TAG + " pcm2Aac > BUFFER_LIMIT",count+" 12"+" "+readPcmFileBuffer_index);
				}else{
					int pcmdatalength = readPcmFileBuffer_length-1-readPcmFileBuffer_index;
					LOG("i",TAG + " pcm2Aac < BUFFER_LIMIT"," pcmdatalength ="+pcmdatalength);
					inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
					if(inputBufferIndex < 0){
						LOG("i",TAG + " pcm2Aac < BUFFER_LIMIT","inputBufferIndex not available");
						continue;
					}
					else{
						LOG("i",TAG + " pcm2Aac < BUFFER_LIMIT","inputBufferIndex="+inputBufferIndex);
					}
					inputBuffers[inputBufferIndex].clear();
					if(readPcmFileBuffer == null){
						LOG("i",TAG + " pcm2Aac < BUFFER_LIMIT"," PcmFileBuffer is NULL");
						return false;
					}
					if(inputBufferIndex >= 0){
						inputBuffers[inputBufferIndex].put(readPcmFileBuffer, readPcmFileBuffer_index, pcmdatalength);
					}
					endOfStream = true;
					mediaCodec.queueInputBuffer(inputBufferIndex, 0,  pcmdatalength, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					readPcmFileBuffer_index = readPcmFileBuffer_index + pcmdatalength;
					LOG("i",TAG + " pcm2Aac < BUFFER_LIMIT",count+" 12"+" "+readPcmFileBuffer_index);
				}
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				// Every output buffer that is ready is drained without waiting. Once end of stream
				// is queued, the drain waits until the end-of-stream buffer comes out.
				long drainTimeout = endOfStream ? -1 : 0;
				int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, drainTimeout);
				LOG("i",TAG + " pcm2Aac ",count+"before loop outputBufferIndex="+outputBufferIndex);
				long timeRecord =0;
				while(outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER){
					//输出结果可能有大于1块  不准
					while(outputBufferIndex < 0 && outputBufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER){
						if(outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED){
							outputBuffers = mediaCodec.getOutputBuffers();
						}
						// timeRecord starts at 0, so the first status only records the time and
						// logs; the next pass, within 500 ms, dequeues again.
						if(System.currentTimeMillis() - timeRecord > 500){
							timeRecord = System.currentTimeMillis();
							LOG("i",TAG + " pcm2Aac",count+" convert time="+timeRecord);
							continue;
						}else{
							outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, drainTimeout);
							LOG("i",TAG + " pcm2Aac",count+" convert time="+timeRecord+" outputBufferIndex="+outputBufferIndex);
						}
					}
					if(outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
						break;
					}
					LOG("i",TAG + " pcm2Aac ",count+" after loop outputBufferIndex="+outputBufferIndex);
					//如果得到正確结果 则提前创建了length+7个字节 添加ADT头7个字节
					byte[] outData = new byte[bufferInfo.size+7];
					LOG("i",TAG + " pcm2Aac",count+" works well outdate size="+outData.length);
					addADTSHeaderToAAC(outData,outData.length);
					LOG("i",TAG + " pcm2Aac",count+" 9 outputBuffers[outputBufferIndex]"+"    position="+outputBuffers[outputBufferIndex].position());
					LOG("i",TAG + " pcm2Aac",count+" 9 outputBuffers[outputBufferIndex]"+"       limit="+outputBuffers[outputBufferIndex].limit());
					LOG("i",TAG + " pcm2Aac",count+" 9 outputBuffers[outputBufferIndex]"+"    capacity="+outputBuffers[outputBufferIndex].capacity());
					LOG("i",TAG + " pcm2Aac",count+" 9 outputBuffers[outputBufferIndex]"+"   remaining="+outputBuffers[outputBufferIndex].remaining());
					// Copies bufferInfo.size bytes from the buffer's current position into outData
					// after the header.
					outputBuffers[outputBufferIndex].get(outData, 7, bufferInfo.size); 
					outputBuffers[outputBufferIndex].clear();
					LOG("i",TAG + " pcm2Aac",count+" 9"+" ");
					LOG("i",TAG + " pcm2Aac",count+" output: "+ByteOperator.byteArrayToHexString(outData, outData.length>15? 15 : outData.length-1 ));
					// Buffers with no payload, such as a bare end-of-stream buffer, are released
					// without writing.
					if(bufferInfo.size > 0){
						writeDataToAACFile(outData,outData.length);
					}
					LOG("i",TAG + " pcm2Aac",count+" 10"+" ");

					mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
					LOG("i",TAG + " pcm2Aac",count+"  11 releaseOutputBuffer"+" "+outputBufferIndex);
					// The end-of-stream buffer ends the drain; by then the feed loop has consumed
					// its input, so encoding finishes.
					if((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
						break;
					}
					outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, drainTimeout);
				}
			}
			mediaCodec.stop();
		}catch(Exception e){
			e.printStackTrace();
			LOG("i",TAG, "pcm2Aac encode exception:"+e.getMessage());
			sendStatuMessage(508,"pcm2Aac encode exception:"+e.getMessage());
		}finally{
			mediaCodec.release();
		}

		return false;
	}

	//给AAC裸流加上ADTS头
	private void addADTSHeaderToAAC( byte[] outData, int dataLength){
		//ADTS头长度为7个字节 
		outData[0] = (byte)0xFF;
		outData[1] = (byte)0xF9;
		outData[2] = (byte)0x68;
		// The frame length, 13 bits covering header plus payload, is spread over bytes 3 to 5.
		// Example: a 200-byte payload gives 207: byte 3 is 0 + 64, byte 4 is 207 >> 3 = 25, byte 5
		// is (7 << 5) + 31 = 255.
		outData[3] = (byte)((dataLength>>11) + 64);
		outData[4] = ((byte)((dataLength&0x07FF)>>3));
		outData[5] = (byte) (((dataLength&7)<<5) + 31);
		outData[6] = (byte)0xFC;
	}

	/**
	 * Reads back the finished .h264 and .aac files and writes the muxed MP4 over mp4File; returns
	 * false on an IOException, while runtime exceptions propagate out of convert.
	 */
	private boolean praseToMp4(){
		H264TrackImpl h264Track;
		try {
			// Timescale 1000 with 100 ticks per frame gives every video frame 100 ms, that is 10
			// frames per second, whatever timing the FLV had.
			h264Track = new H264TrackImpl(new FileDataSourceImpl(h264File), "und", 1000, 100);
			LOG("i",TAG + " testH264toMp4 ","1   "+h264File.getPath());
			// AACTrackImpl reads ADTS frames, which is why pcm2Aac prefixes each encoder buffer
			// with a header.
			AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(aacFile));
			Movie m = new Movie();
			m.addTrack(h264Track);
			m.addTrack(aacTrack);
			LOG("i",TAG + " testH264toMp4 ","2  "+m.toString());
			Container out = new DefaultMp4Builder().build(m);
			LOG("i",TAG + " testH264toMp4 ","3");
			// A new stream truncates whatever the earlier open left in the file before the
			// container is written.
			FileOutputStream fos = new FileOutputStream(mp4File);
			LOG("i",TAG + " testH264toMp4 ","4");
			FileChannel fc = fos.getChannel();
			LOG("i",TAG + " testH264toMp4 ","5");
			out.writeContainer(fc);
			LOG("i",TAG + " testH264toMp4 ","6");
			fos.close();
			LOG("i",TAG + " testH264toMp4 ","7");
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LOG("e",TAG + " testH264toMp4 ","exception:"+e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();;
			LOG("e",TAG + " testH264toMp4 ","exception:"+e.getMessage());
		}
		return false;
	}

	private void writeDataToH264File (int startIndex,int writeDataLength){
		// A unit lying partly outside the FLV buffer is skipped whole, start code included, so the
		// byte stream gets no truncated unit.
		if(!inBuffer(startIndex, writeDataLength)){
			LOG("e",TAG + " writeDataToH264File " ,"data out of range: start="+startIndex+" length="+writeDataLength);
			return;
		}
		if(outputH264stream != null){
			try {
				outputH264stream.write(INSERT_CLIP);
				outputH264stream.write(readFlvFileBuffer,startIndex,writeDataLength);
			} catch (IOException e) {
				e.printStackTrace();
				LOG("e",TAG + " writeDataToH264File " ,"Exception:"+e.getMessage());
			}

		}
	}

	/**
	 * Copies the audio payload unchanged after the same range check; the PCM file has no framing,
	 * so the encoder sees one continuous stream.
	 */
	private void writeDataToPCMFile (int startIndex,int writeDataLength){
		if(!inBuffer(startIndex, writeDataLength)){
			LOG("e",TAG + " writeDataToPCMFile " ,"data out of range: start="+startIndex+" length="+writeDataLength);
			return;
		}
		if(outputPCMstream != null){
			try {
				outputPCMstream.write(readFlvFileBuffer,startIndex,writeDataLength);
			} catch (IOException e) {
				e.printStackTrace();
				LOG("e",TAG + " writeDataToPCMFile " ,"Exception:"+e.getMessage());
			}

		} 
	}

	/**
	 * Writes a whole ADTS frame from the start of dataByte; the caller passes the array's full
	 * length.
	 */
	private void writeDataToAACFile (byte[] dataByte, int writeDataLength){
		LOG("i", TAG + "writeDataToAACFile", "writeDataLength="+writeDataLength);
		if(outputAACstream != null){
			try {
				outputAACstream.write(dataByte,0, writeDataLength);
			} catch (IOException e) {
				e.printStackTrace();
				LOG("e",TAG + " writeDataToAACFile " ,"Exception:"+e.getMessage());
			}
		} 
	}

	/**
	 * Written as offset <= length - count rather than offset + count <= length, so large 24-bit
	 * sizes added to the cursor cannot overflow int. Example: with 100 bytes, offset 96 and count
	 * 4 pass, and count 5 fails.
	 */
	private boolean inBuffer(int offset, int length){
		return readFlvFileBuffer != null && offset >= 0 && length >= 0
				&& offset <= readFlvFileBuffer_length - length;
	}

	/**
	 * Sets the static flag, so the change applies to every instance.
	 */
	public void setIsShowLog(boolean flag){
		isShowLog = flag;
	}

	/**
	 * Null until convert has passed the input check; afterwards it returns the File whether or not
	 * the MP4 was written.
	 */
	public File getMp4File(){
		return mp4File;
	}

	/**
	 * Logs only when isShowLog is set; any non-empty type, "e" included, goes to Log.i, and only
	 * an empty type reaches Log.e.
	 */
	private void LOG(String type,String Tag, String message){
		if(isShowLog&&type!=null && Tag != null && message != null){
			if(!type.equals("")){
				Log.i(Tag, message);
			}else{
				Log.e(Tag, message);
			}
		}
	}

	// rethrows a checked exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the throw compiles without declaring T; the
		// RuntimeException return type is never produced and lets callers write throw before the
		// call.
		throw (T) thrown;
	}

}
