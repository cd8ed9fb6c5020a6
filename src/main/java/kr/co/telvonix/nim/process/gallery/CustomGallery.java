package kr.co.telvonix.nim.process.gallery;

/**
 * 갤러리 사진 한 장 (파일 경로와 선택 여부)
 */
public class CustomGallery {

    private String sdcardPath;
    public boolean isSeleted = false;

    public String getSdcardPath() {
        return sdcardPath;
    }

    public void setSdcardPath(String sdcardPath) {
        this.sdcardPath = sdcardPath;
    }
}
