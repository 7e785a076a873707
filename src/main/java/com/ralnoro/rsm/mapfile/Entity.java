/*
 * Converts entity type numbers into single-bit flag values.
 */
package com.ralnoro.rsm.mapfile;

public class Entity
{
/**
 * Maps an entity type number to its entity bit flag; unknown types give 0.
 */
public static int GetEntity(int type)
{     
		int entity = 0;
		// Each listed type yields a different single bit, so results can be combined with OR. The
		// values do not rise with the type: type 16 gives 16384 while 21 gives 1024. Types 11 to
		// 15, 29, 31 and 32 fall to the default.
		switch(type)
		{
			case 1:
				entity = 1;
				break;
				
			case 2: 
				entity = 2;
				break;
				
			case 3: 
				entity = 4;
				break;				
				
			case 4: 
				entity = 8;
				break;
				
			case 5: 
				entity = 16;
				break;
				
			case 6: 
				entity = 32;
				break;
		
			case 7: 
				entity = 64;
				break;
		
			case 8: 
				entity = 128;
				break;
				
			case 9:
				entity = 256;
				break;
				
			case 10:
				entity = 512;
				break;
				
			case 16:
				entity = 16384;
				break;
				
			case 17:
				entity = 32768;
				break;
				
			case 18:
				entity = 8192;
				break;
				
			case 19:
				entity = 4096;
				break;
				
			case 20:
				entity = 2048;
				break;
				
			case 21:
				entity = 1024;
				break;
		
			case 22:
				entity = 65536;
				break;
				
			case 23:
				entity = 131072;
				break;
				
			case 24:
				entity = 262144;
				break;
				
			case 25:
				entity = 524288;
				break;									

			case 26:
				entity = 1048576;				
				break;								

			case 27:
				entity = 8388608;				
				break;

			case 28:
				entity = 16777216;				
				break;
				
			case 30: 
				entity = 4194304;
				break;
				
			case 33:				
				entity = 33554432;
				break;
				
			case 34:				
				entity = 67108864;
				break;
				
			case 35:				
				entity = 134217728;
				break;
				
			case 36:				
				entity = 268435456;				
				break;

			case 37:				
				entity = 536870912;				
				break;
												
			// No listed case yields 0, so a 0 result marks an unlisted type.
			default:				
				entity = 0;
				break;
		}
		
    return entity;
}
}
