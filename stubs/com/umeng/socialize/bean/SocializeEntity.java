// A stand-in for the Umeng social SDK's SocializeEntity.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
