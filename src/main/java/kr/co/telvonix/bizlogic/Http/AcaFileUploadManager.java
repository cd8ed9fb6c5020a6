/*
 * Upload manager type with no members; AcaFileManager creates one instance.
 */
package kr.co.telvonix.bizlogic.Http;

public class AcaFileUploadManager {
}
