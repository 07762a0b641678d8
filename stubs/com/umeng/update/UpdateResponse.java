// A stand-in for the Umeng update SDK's UpdateResponse (the new version's description).
package com.umeng.update;

public class UpdateResponse {
}
