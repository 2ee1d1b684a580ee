import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * 리소스를 불러오는 도구 클래스
 * 로우 데이터, 2차원/3차원 데이터, 이미지 스트립을 읽어온다.
 */
public class GameDataLoader{
	
	byte 	chunkType;
	int 	width, height, depth;
	int[] 	rowData;
	int[][] grid2D;
	int[][][] grid3D;
	private static byte[] data;
	private static InputStream is;
	public int[] pos;

	/**
	 * 1차원(로우) 데이터 로딩
	 * @param chunk 읽어올 청크 번호
	 */
	public void loadRowData(int chunk){
		rowData = readIntData("/res/gamedata.c", chunk);
	}
	
	/**
	 * 2차원 데이터 로딩
	 * 2차원 배열 형식으로 데이터 로딩해 오는 작업
	 * @param chunk 읽어올 청크 번호
	 */
	public void loadGrid2D(int chunk){
		int[] 	data = readIntData("/res/gamedata.c", chunk);
		
		int		i, x, y;
		
		grid2D = new	int[width][height];
		
		for (i = 0; i < data.length; i++){	
			x = i / height;
			y = i % height;
			grid2D[x][y] = data[i];
		}
	}

	/**
	 * 3차원 데이터 로딩
	 * 3차원 배열 형식으로 데이터 로딩해 오는 작업
	 * @param chunk 읽어올 청크 번호
	 */
	public void loadGrid3D(int chunk){
		int[] 	data = readIntData("/res/gamedata.c", chunk);
		int 	count = 0;
		
		grid3D = new 	int[width][height][depth];
		
		for(int x = 0; x < width; x++){
			for(int y = 0; y < height; y++){
				for(int z = 0; z < depth; z++){
					grid3D[x][y][z] = data[count];
					count ++;
				}
			}
		}
	}

	/**
	 * 로우 데이터 호출
	 * loadRowData()로 로우 데이터를 읽어오고, rowData에 로딩된 내용 리턴
	 * @param  chunk   읽어올 청크 번호
	 * @return rowData 읽어온 로우 데이터 리턴
	 */
	public int[] getRowData(int chunk){
		loadRowData(chunk);
		return rowData;
	}

	/**
	 * 2차원 데이터 호출
	 * loadGrid2D()로 2차원 데이터를 읽어오고, grid2D에 로딩된 내용 리턴
	 * @param  chunk   읽어올 청크 번호
	 * @return grid2D	읽어온 2차원 데이터 리턴
	 */
	public int[][] getGrid2D(int chunk){
		loadGrid2D(chunk);
		return grid2D;
	}

	/**
	 * 3차원 데이터 호출
	 * loadGrid3D()로 3차원 데이터를 읽어오고, grid3D에 로딩된 내용 리턴
	 * @param  chunk   읽어올 청크 번호
	 * @return grid3D 읽어온 3차원 데이터 리턴
	 */
	public int[][][] getGrid3D(int chunk){
		loadGrid3D(chunk);
		return grid3D;
	}
	
	/**
	 * intData 읽어오는 메소드.
	 * @param 	path 	게임 데이터 파일 경로
	 * @param 	chunk 	읽어올 청크 번호 (1부터 시작)
	 * @return 	intData 읽어온 데이터 리턴, 실패 시 null
	 */
	public int[] readIntData(String path, int chunk){
		int[]			intData 	= null;
		DataInputStream	dis			= null;
		
		byte      	countByte 		= 0;
		byte      	valueByte 		= 0;
		int				i 				= 0;
		int				j 				= 0;
		int				total			= 0;
			
		int				chunkCount		= chunk;
		int				n = 0, o = 0;
		int				byteOut		= 0;
			
		try{
			dis = new DataInputStream(getClass().getResourceAsStream(path));
			chunkType = 0;

			do{				
				width	= 1;
				height	= 1;
				depth	= 1;
				chunkType = dis.readByte();
				
				// 각 타입별로 크기와 청크 데이터의 바이트 수를 읽어 드리기
		        switch(chunkType){
				case 0x01:
					n = dis.readByte();
					o = dis.readByte();
					width = (n & 0xff) | (o << 8);
		
					n = dis.readByte();
					o = dis.readByte();
					byteOut = (n & 0xff) | (o << 8);
					break;
					
				case 0x02:
					n = dis.readByte();
					o = dis.readByte();
					width = (n & 0xff) | (o << 8);
					
					n = dis.readByte();
					o = dis.readByte();
					height = (n & 0xff) | (o << 8);
					
					n = dis.readByte();
					o = dis.readByte();
					byteOut = (n & 0xff) | (o << 8);
					break;

				case 0x03:
					n = dis.readByte();
					o = dis.readByte();
					width = (n & 0xff) | (o << 8);
		
					n = dis.readByte();
					o = dis.readByte();
					height = (n & 0xff) | (o << 8);
					
					n = dis.readByte();
					o = dis.readByte();
					depth = (n & 0xff) | (o << 8);
					
					n = dis.readByte();
					o = dis.readByte();
					byteOut = (n & 0xff) | (o << 8);
					break;
		        
				}
				
				if (chunk != 1){
					dis.skipBytes(byteOut);
				}
				chunkCount = chunk;
				
				chunk --;
			} while (chunkCount != 1);	// repeat while waiting for a chunk we want.
			
			total = width * height * depth;
			intData = new int[total];
			for (j = 0; j < total; j++){			
				valueByte	= dis.readByte();
		
				// -128 (0x80) marks a packed run: the next byte is a control byte,
				// then a count follows. If the control byte is 2, count 16bit values
				// follow; if it is 3, one 8bit value follows that is repeated count times.
				if (valueByte == -128){	//	0x80
					countByte	= dis.readByte();
					switch (countByte){
					case 2: 
						countByte	= dis.readByte();
						for (i = 1; i <= countByte; i++){
							n = dis.readByte();
							intData[j] = (n & 0xff) | (dis.readByte() << 8);
							j ++;
						}
						j --;
						break;
			
					case 3:
						countByte	= dis.readByte();
						o = dis.readByte();
						for (i = 1; i <= countByte; i++) {
							intData[j] = o;
							j ++;
						}
						j --;
						break;
					}
					
				} else {
					intData[j]	= valueByte;
				}
			}
		}catch(EOFException e){
			intData = null;
		}	catch (IOException err){
			err.printStackTrace();
			intData = null;
		}	finally{
			try{
				dis.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		return intData;
	}
	
	public void loadImageStrip(Image[] image, String path, int chunk, int times){
		byte	b1, b2;
		int count = 0;
		int i = 0;
		try {
			is = getClass().getResourceAsStream(path);
			DataInputStream dis = new DataInputStream(is);
			
			count = dis.readUnsignedByte();
			pos = new int[count];

			for(i = 0; i < count; i++){		
				b1	= dis.readByte();
				b2	= dis.readByte();
				pos[i] = (b1 & 0xff) | (b2 << 8);
			}

			for(i = 0; i < chunk; i++){
				dis.skipBytes(pos[i]+1);
			}

			for(i = 0; i < times; i++){
				data = null;
				data = new byte[pos[chunk + i]];
				dis.readFully(data);
				image[i] = Image.createImage(data, 0, data.length);
				dis.readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 이미지 로더.
	 * @param path		불러올 리소스 이름
	 * @param chunk		건너뛸 이미지 수
	 * @param times		읽을 이미지 수
	 * @return			첫 번째 이미지 객체 리턴
	 */
	public Image loadImage(String path, int chunk, int times){
		Image[] image = new Image[1];
		loadImageStrip(image, path, chunk, times);
		return image[0];      
	  
	  }	  
}
