/*
 * Serializable holder for the five string fields of an image upload reply (key, name, remote
 * reference, size and URL), with a plain getter and setter for each and no other logic.
 */
package com.ctrip.ct.imageloader.imagepicker.model;

import java.io.Serializable;

public class ImageUploadResponse implements Serializable {
   /**
    * Field names keep their capital letters as they are; a setter's parameter name differs only in
    * case.
    */
   private String Key;
   private String Name;
   private String remoteRef;
   private String Size;
   private String Url;

   public String getKey() {
      return Key;
   }

   public String getName() {
      return Name;
   }

   public String getRemoteRef() {
      return remoteRef;
   }

   public String getSize() {
      return Size;
   }

   public String getUrl() {
      return Url;
   }

   public void setKey(String key) {
      Key = key;
   }

   public void setName(String name) {
      Name = name;
   }

   public void setRemoteRef(String remoteRef) {
      this.remoteRef = remoteRef;
   }

   public void setSize(String size) {
      Size = size;
   }

   public void setUrl(String url) {
      Url = url;
   }

}
