/*
 * Boots the connector as a Spring Boot application; its component scan covers this package and the
 * packages below it.
 */
package com.dorvomex.pleasereview.documentum;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the PleaseReview Documentum connector service.
 */
@SpringBootApplication
public class Application {

  public static void main(String[] args) {
    SpringApplication.run(Application.class, args);
  }
}
