package andon.isa.camera.model;

/**
 * Ring buffer of fixed-size audio blocks. push copies incoming bytes across blocks, marking each
 * full block active and moving rear; dequeue hands out the block at complete only when it is
 * active.
 */
public class SpeakDataArray {
	AudioByte[] audioByteArray;
	int complete; // 即将被取出的
	int rear;// 下一个可用空位下标，可写可读
	int nowlen; // 当前块已写入的长度
	int sizes;	//每个AudioByte中的 byte数组 长度

	// 圆队列构造函数，实例化数组及每个对象
	public SpeakDataArray(int size, int max) {
		this.sizes = max;
		audioByteArray = new AudioByte[size];
		for (int i = size; i > 0; i--) {
			audioByteArray[i - 1] = new AudioByte(max);
		}
		complete = 0;
		rear = 0;
		nowlen = 0;
	}
	
	//队列长度
	public int getNumlist(){
		// Example: 8 slots, rear 2, complete 6 gives (2-6+8)%8 = 4 blocks.
		return (rear-complete+audioByteArray.length)%audioByteArray.length;
	}

	//当前下一个写的位置
	public int getNum(){
		return rear;
	}
	
	// 填充pushData 可以被SpeakThread调用，不会进行enqueue操作
		public void push(byte[] Audiobuf, int Audiobufsize) {
			int i = Audiobufsize;
			int j, k;
			int speck = sizes - nowlen;

			// Example: sizes 320, nowlen 100, 1000 bytes: 220 fill the current block, 780 remain,
			// two full blocks take 640, the last 140 start a new block with nowlen 140.
			if (i > speck) {
				System.arraycopy(Audiobuf, 0,
						audioByteArray[rear].self, nowlen, speck);
				audioByteArray[rear].isActivef = true;
				rear = (rear + 1) % audioByteArray.length;
				i = i - sizes + nowlen;
				k = speck;
				nowlen = 0;
				int fullBlocks = i / sizes;
				for (j = 0; j < fullBlocks; j++) {
					System.arraycopy(Audiobuf, k,
							audioByteArray[rear].self, 0, sizes);
					audioByteArray[rear].isActivef = true;
					k += sizes;
					i -= sizes;
					rear = (rear + 1) % audioByteArray.length;
				}
				System.arraycopy(Audiobuf, k,
						audioByteArray[rear].self, 0, i);
				nowlen = i;
			} else {
				System.arraycopy(Audiobuf, 0,
						audioByteArray[rear].self, nowlen, i);
				nowlen += i;
			}
			if (nowlen == sizes) {
				audioByteArray[rear].isActivef = true;
				rear = (rear + 1) % audioByteArray.length;
				nowlen = 0;
			}
		}
	// rear++
	public boolean enqueue() {
		// One slot is always left empty, so a full ring is told apart from an empty one.
		if ((rear + 1) % audioByteArray.length == complete)
			return false;
		rear = (rear + 1) % audioByteArray.length;
		return true;
	}

	// 出队，先初始化数据，后出队,可以被SpeakThread调用，不会进行enqueue操作
	public AudioByte dequeue() {
		if (rear == complete || (!audioByteArray[complete].isActivef))return null;
		// The caller gets the slot's own object, whose Audiolen is zeroed just below; it is
		// overwritten once the writer wraps around.
		AudioByte p = audioByteArray[complete];
		audioByteArray[complete].isActivef = false;
		audioByteArray[complete].Audiolen = 0;
		complete = (complete + 1) % audioByteArray.length;
		return p;
	}

	// 重置队列
	public void reset() {
		// Only the blocks are reset; rear, complete and nowlen keep their values.
		for (int i = 0; i < audioByteArray.length; i++) {
			audioByteArray[i].reset();
		}
	}

}
