CREATE TABLE IF NOT EXISTS t_invocation (
  id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  servicename VARCHAR(255),
  methodname VARCHAR(255),
  params TEXT
);
