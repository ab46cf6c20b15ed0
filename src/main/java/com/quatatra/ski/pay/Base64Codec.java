/*
 * Converts bytes to Base64 text and back using the alphabet A–Z, a–z, 0–9, '+' and '/' with '='
 * padding, through two lookup tables that the static block fills before either method runs. encode
 * turns each 3-byte group into 4 characters and pads the last group. decode strips whitespace,
 * rebuilds 3 bytes from each 4-character group, and lets only the last group carry padding. decode
 * reports malformed text by returning null, and both methods return null for null input.
 */
package com.quatatra.ski.pay;

public final class Base64Codec  { 
    
    /**
     * A character at or above this code has no DECODE_TABLE slot, and isBase64Char treats it as
     * invalid.
     */
    private static final int BASE_SIZE = 128;
    private static final int ALPHABET_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int BITS_PER_TWO_BYTES = 2 * BITS_PER_BYTE;
    private static final int NIBBLE_BITS = BITS_PER_BYTE/2;
    private static final int NEGATIVE_BYTE_MASK = -128;
    
    private static char PAD_CHAR='=';
    
    /**
     * Maps an ASCII code to its 6-bit value, or to -1 for characters outside the alphabet;
     * ENCODE_TABLE is the reverse mapping for values 0 to 63.
     */
    private static byte[] DECODE_TABLE = new byte[128];
    private static char[] ENCODE_TABLE = new char[64];
    
    private static boolean isWhitespace(char c) {
        return c==' ' || c=='\r' || c=='\n' ||c=='\t';
    }
    
    private static boolean isPadding(char c) {
        return c ==PAD_CHAR;
    }
    
    private static boolean isBase64Char( char c ) {
        // The range check comes first, so a char of 128 or more never indexes past the table.
        return c < BASE_SIZE && DECODE_TABLE[c] != -1;
    }
    
    /**
     * Output length is always 4 × ceil(n / 3) characters for n input bytes, padding included.
     */
    public static String encode(byte[] arrBytes) {
        String strEncoded = null;
        
         if (arrBytes == null) {
             strEncoded = null;
             return strEncoded;
         } 
        
         int byteLength = arrBytes.length;
        int totalBits = byteLength * BITS_PER_BYTE;

        // Empty input gives an empty string, not null.
        if (totalBits == 0) {
            strEncoded = "";
            return strEncoded;
        } else {
            // The remainder is 0, 8 or 16 bits, meaning 0, 1 or 2 leftover bytes. For 5 bytes,
            // totalBits is 40 and the remainder is 16, so numGroups is 2 and the output has 8
            // characters ending in one '='.
            int remainderBits = totalBits % BITS_PER_GROUP;
            
            int numGroups;
            if (remainderBits == 0) {
                numGroups = totalBits / BITS_PER_GROUP;
            } else { 
                numGroups = totalBits / BITS_PER_GROUP + 1;
            }
            int strBase64Length = 4*numGroups;
            
            char[] arrCharEncoded = new char[strBase64Length]; 

            // only complete 3-byte groups are handled in the loop
            int fullGroups = totalBits / BITS_PER_GROUP;

            int byteIdx = 0;
            int strIdx = 0;
            // byteIdx and strIdx keep their values after the loop, so the tail code starts at the
            // first unprocessed byte and the next free character slot.
            for (int groupIdx = 0; groupIdx < fullGroups; groupIdx++) {
                
                byte byte1 = arrBytes[byteIdx++]; 
                byte byte2 = arrBytes[byteIdx++];
                byte byte3 = arrBytes[byteIdx++];
                
                byte secondByteLow4bit = (byte) (byte2 & 0x0f); //byte 2 lower 4 bit
                byte firstByteLow2bit = (byte) (byte1 & 0x03); //byte 1 lower 2 bit
                // Java's >> sign-extends a negative byte, and the XOR clears the copied sign bits.
                // For byte1 = -1 (0xFF), -1 >> 2 is still -1, and XOR 0xC0 leaves 0x3F in the low
                // byte, giving index 63.
                byte sixBitsIdx1 = (byte1 & 0x080) == 0 ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0x0c0); // byte1 upper 6 bittoward right 
                // Same correction for the top 4 bits of byte2: for 0x80, -128 >> 4 is -8 (low byte
                // 0xF8), and XOR 0xF0 leaves 8.
                byte sixBitsIdx2 = (byte2 & 0x080) == 0 ? (byte) (byte2 >> 4) : (byte) ((byte2 >> 4) ^ 0x0f0); // byte 2 upper 4 bit and 1bit 0 as MSB 
                 // Top 2 bits of byte3, with the sign extension cleared by 0xFC, so the value is 0
                 // to 3.
                 byte sixBitsIdx3 = (byte3 & 0x080) == 0 ? (byte) (byte3 >> 6) : (byte) ((byte3 >> 6) ^ 0x0fc); // byte 3 upper 2 bit and 3 bit 0 as MSB 
                 byte sixBitsIdx4 = (byte) (byte3 & 0x03f); //byte 3 lower 6 bit 
                
                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx1];
                // The second character joins byte1's low 2 bits, shifted to bits 4–5, with byte2's
                // top 4 bits; the third character joins byte2's low 4 bits with byte3's top 2
                // bits.
                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx2 | (firstByteLow2bit << 4)];
                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx3 | (secondByteLow4bit << 2)];
                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx4];
            }

            // Process one or two leftover bytes.
            if (remainderBits == BITS_PER_BYTE) {
                // One byte is left (remainder 8 bits). Its top 6 bits make one character, its low
                // 2 bits followed by four zero bits make a second, and two '=' follow.
                byte byteTemp = arrBytes[byteIdx];
                byte byte2 = byteTemp;
                byte firstByteLow2bit = (byte) (byte2 & 0x03);
                byte sixBitsIdx1 = (byte2 & 0x080) == 0 ? (byte) (byte2 >> 2) : (byte) ((byte2 >> 2) ^ 0xc0);
                 byte sixBitsIdx2 = (byte) (firstByteLow2bit << 4);

                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx1];
                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx2];
                arrCharEncoded[strIdx++] = PAD_CHAR;
                arrCharEncoded[strIdx++] = PAD_CHAR;
            } else if (remainderBits == BITS_PER_TWO_BYTES) {
                // Two bytes are left (remainder 16 bits). Their 16 bits plus two zero bits fill
                // three characters, and one '=' follows.
                byte byte1 = arrBytes[byteIdx];
                byte firstByteLow2bit = (byte) (byte1 & 0x03);
                byte secondByteLow4bit = (byte) (arrBytes[byteIdx + 1] & 0x0f);
                byte sixBitsIdx1 = (byte1 & 0x080) == 0 ? (byte) (byte1 >> 2) : (byte) ((byte1 >> 2) ^ 0xc0);
                byte sixBitsIdx2 = (arrBytes[byteIdx + 1] & 0x080) == 0 ? (byte) (arrBytes[byteIdx + 1] >> 4) : (byte) ((arrBytes[byteIdx + 1] >> 4) ^ 0xf0);
                byte sixBitsIdx3 = (byte) (secondByteLow4bit << 2);

                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx1];
                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx2 | (firstByteLow2bit << 4)];
                arrCharEncoded[strIdx++] = ENCODE_TABLE[sixBitsIdx3];
                arrCharEncoded[strIdx++] = PAD_CHAR;
            }
            strEncoded = new String(arrCharEncoded);
            
         return strEncoded;   
        }
    }
    
    /**
     * Compacts the array in place by moving every non-whitespace char forward, then returns how
     * many remain; chars past that count are stale and must be ignored.
     */
    private static int stripWhitespace (char[] arrAllChars) {
        int len = 0;

        if (arrAllChars != null && arrAllChars.length>0) {
            int loopLen = arrAllChars.length;

            for (int idx = 0; idx < loopLen; idx++) {
                if (!isWhitespace(arrAllChars[idx])) {
                    arrAllChars[len++] = arrAllChars[idx];
                }
            }
        }

        return len;
    }
    
    /**
     * Returns null for null input, for a length not divisible by 4 after whitespace removal, and
     * for the malformed groups checked below.
     */
    public static byte[] decode(String strEncodedBase64String) {
        byte[] arrBytesDecoded = null;
        
        if (strEncodedBase64String == null) {
            arrBytesDecoded = null;
        } else {
            char[] arrCharAllBase64String = strEncodedBase64String.toCharArray();
            // Space, tab, CR and LF are ignored anywhere in the text, so line-wrapped input
            // decodes.
            int allValidBase64charlen = stripWhitespace(arrCharAllBase64String);

            // Unpadded input such as "TWE" has 3 characters and is rejected here.
            if (allValidBase64charlen % 4 != 0) {
                arrBytesDecoded = null;
            } else {
                int numGroups = allValidBase64charlen / 4;
                
                if (numGroups == 0) {
                    // Empty or all-whitespace input decodes to a zero-length array rather than
                    // null.
                    arrBytesDecoded = new byte[0];
                } else {
                    int totalBytes = numGroups * 3;
                    arrBytesDecoded = new byte[totalBytes];

                    int groupIdx = 0;
                    int byteIdx = 0;
                    int charIdx = 0;
                    
                    // Every group except the last is decoded here and must hold four alphabet
                    // characters; a '=' or any other character sets the result to null and stops
                    // the loop.
                    while(groupIdx < numGroups-1) {
                        groupIdx++;

                        char ch1 = arrCharAllBase64String[charIdx++]; 
                        if (!isBase64Char(ch1)) {
                            arrBytesDecoded = null;
                            break;
                        }

                        char ch2 = arrCharAllBase64String[charIdx++]; 
                        if (!isBase64Char(ch2)) {
                            arrBytesDecoded = null;
                            break;
                        }

                        char ch3 = arrCharAllBase64String[charIdx++]; 
                        if (!isBase64Char(ch3)) {
                            arrBytesDecoded = null;
                            break;
                        }

                        char ch4 = arrCharAllBase64String[charIdx++];
                        if (!isBase64Char(ch4)) {
                            arrBytesDecoded = null;
                            break;
                        }

                        byte byteIdx1 = DECODE_TABLE[ch1];
                        byte byteIdx2 = DECODE_TABLE[ch2];
                        byte byteIdx3 = DECODE_TABLE[ch3];
                        byte byteIdx4 = DECODE_TABLE[ch4];
                       
                        // The first byte is value 1 plus the top 2 bits of value 2; the second is
                        // the low 4 bits of value 2 plus the top 4 bits of value 3; the third is
                        // the low 2 bits of value 3 plus value 4.
                        arrBytesDecoded[byteIdx++] = (byte)((byteIdx1<<2) | (byteIdx2 >>4));
                        arrBytesDecoded[byteIdx++] = (byte)(((byteIdx2&0xf)<<4) | ( byteIdx3>>2 & 0xf ));
                        arrBytesDecoded[byteIdx++] = (byte)(byteIdx3<<6 | (byteIdx4));
                    }
                    
                    // Only the last group may carry padding, which decides whether that group
                    // yields 3, 1 or 2 bytes.
                    if (arrBytesDecoded != null) {
                        int idx = charIdx; 
                        
                        char ch1 = arrCharAllBase64String[idx++]; 
                        char ch2 = arrCharAllBase64String[idx++]; 

                        if (isBase64Char(ch1) && isBase64Char(ch2)) {
                            byte bitMask1 = DECODE_TABLE[ch1];
                            byte bitMask2 = DECODE_TABLE[ch2];

                            char ch3 = arrCharAllBase64String[idx++]; 
                            char ch4 = arrCharAllBase64String[idx++]; 
                            if (isBase64Char(ch3) && isBase64Char(ch4)) {
                                byte bitMask3 = DECODE_TABLE[ch3];
                                byte bitMask4 = DECODE_TABLE[ch4];

                                arrBytesDecoded[byteIdx++] = (byte)((bitMask1<<2) | (bitMask2 >>4));
                                arrBytesDecoded[byteIdx++] = (byte)(((bitMask2&0xf)<<4) | ( bitMask3 >>2 & 0xf ));
                                arrBytesDecoded[byteIdx++] = (byte)(bitMask3<<6 | (bitMask4));
                            } else if (isPadding(ch3) && isPadding(ch4)) {
                                // With "xx==" only one byte is encoded, so the 4 low bits of the
                                // second value are unused and must be zero, or the input is
                                // rejected.
                                if ((bitMask2 & 0xf) != 0)  /* last 4 bits should be zero */ {
                                    arrBytesDecoded = null;
                                } else {
                                    // After the loop groupIdx is numGroups - 1, so groupIdx*3
                                    // counts the bytes already decoded. For 8 characters ending in
                                    // "==", the result has 3 + 1 = 4 bytes.
                                    byte[] arrBytes4Decoded = new byte[groupIdx*3 + 1];
                                    System.arraycopy( arrBytesDecoded, 0, arrBytes4Decoded, 0, groupIdx*3 );
                                    arrBytes4Decoded[byteIdx] = (byte)((bitMask1<<2) | (bitMask2 >>4));

                                    arrBytesDecoded = arrBytes4Decoded;
                                }
                            } else if (!isPadding(ch3) && isPadding(ch4)) {
                                byte bitMask3 = DECODE_TABLE[ch3];
                                // With "xxx=" two bytes are encoded, and the 2 low bits of the
                                // third value must be zero. For example, "TWE=" passes (E is 4)
                                // and yields the bytes 77 and 97.
                                if ((bitMask3 & 0x3) != 0)    /* last 2 bits should be zero */ {
                                    arrBytesDecoded = null;
                                } else {
                                    byte[] arrBytes4Decoded = new byte[groupIdx*3 + 2];
                                    System.arraycopy( arrBytesDecoded, 0, arrBytes4Decoded, 0, groupIdx*3 );
                                    arrBytes4Decoded[byteIdx++] = (byte)((bitMask1<<2) | (bitMask2 >>4));
                                    arrBytes4Decoded[byteIdx] = (byte)(((bitMask2&0xf)<<4) | ( bitMask3 >>2 & 0xf ));

                                    arrBytesDecoded = arrBytes4Decoded;
                                }
                            } else {
                                // Reached when ch4 is not '=' and the pair is not two alphabet
                                // characters, for example "xx=A".
                                arrBytesDecoded = null;
                            }
                        } else {
                            arrBytesDecoded = null;
                        }
                    }
                }
            }
        } 
        return arrBytesDecoded;
    }
    
    static {
        // Every slot starts at -1, so isBase64Char rejects every character the loops below do not
        // set.
        for (int charIdx=0; charIdx<128; charIdx ++) DECODE_TABLE[charIdx] = -1;
        
        // A–Z map to 0–25, a–z to 26–51, and 0–9 to 52–61.
        for (int code = 'Z'; code>='A'; code--) DECODE_TABLE[code] = (byte)(code-'A'); 
        for (int code = 'z'; code>='a'; code--) DECODE_TABLE[code] = (byte)(code-'a' + 26); 
        for (int code = '9'; code>='0'; code--) DECODE_TABLE[code] = (byte)(code-'0' + 52);
        
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        
        // Initialize the base/character encoding table
        for (int codeA='A', codeMapIdx=0; codeA<='Z'; codeA++,codeMapIdx++) ENCODE_TABLE[codeMapIdx] = (char)codeA;
        // Fills the reverse mapping, so ENCODE_TABLE[DECODE_TABLE[c]] equals c for every alphabet
        // character c.
        for (int codeA='a', codeMapIdx=26; codeA<='z'; codeA++,codeMapIdx++) ENCODE_TABLE[codeMapIdx] = (char)codeA;
        for (int code0=48, codeMapIdx=52; code0<='9'; code0++,codeMapIdx++) ENCODE_TABLE[codeMapIdx] = (char)code0;
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
     } 
}
