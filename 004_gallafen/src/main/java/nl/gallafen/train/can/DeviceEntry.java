/*
 * Record of one device: a channel count, a serial number and three text fields, all held in final
 * fields set once by the constructor and read through getters.
 */
package nl.gallafen.train.can;

public class DeviceEntry {
				
				private final int channels;
				private final int serialNumber;
				private final String article;
				private final String name;
				private final String nickName;
				
				
				public DeviceEntry(int channels, int serialNumber, String article, String name, String nickName) {
						this.channels = channels;
						this.serialNumber = serialNumber;
						this.article = article;
						this.name = name;
						this.nickName = nickName;
				}


				public int getChannels() {
						return channels;
				}


				public int getSerialNumber() {
						return serialNumber;
				}


				public String getArticle() {
						return article;
				}


				public String getName() {
						return name;
				}


				public String getNickName() {
						return nickName;
				}


				@Override
				public String toString() {
						// Builds one line such as "Channels=2, SerialNr=1234, article=...,
						// name=..., nickName=...". A null text field appears as the word null.
						final StringBuilder sb = new StringBuilder();
						sb.append("Channels=").append(channels);
						
						sb.append(", SerialNr=").append(serialNumber);
						sb.append(", article=").append(article);
						sb.append(", name=").append(name);
						sb.append(", nickName=").append(nickName);
						return sb.toString();
				}
				
		}
